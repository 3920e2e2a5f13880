/*
 * Drives screen navigation for one activity. It keeps the current controller, a back stack of
 * controllers and a task queue that is drained when a controller starts or comes back. run hides
 * the old controller, optionally pushes the new one, starts it, shows its fragment, delivers
 * queued start tasks and tells the listener. runFromStack and close bring a stacked controller
 * back and deliver resume tasks. Fragment swaps go through setFragment, which holds the latest
 * fragment while saveInstance is true and commits it once setSaveInstance(false) is called.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;

import com.fenmevik.stafftrendy.MainActivity;
import com.fenmevik.stafftrendy.R;

import java.util.ArrayList;

public class ControllerManager {

    /**
     * Pass this to runFromStack to mean the top of the stack.
     */
    public static int LAST_ITEM_STECK = -1;

    Activity activity;
    MyFragment nextFragment;
    //Controller
    Controller current;
    ArrayList<Controller> stack;
    ControllerTaskManager controllerTaskManager;
    ControllerManagerEvent controllerManagerEvent;
    /**
     * Starts as true, so no fragment is committed until the activity calls setSaveInstance(false).
     */
    Boolean saveInstance = true;



    public ControllerManager(Activity activity){
        this.activity = activity;
        this.stack = new ArrayList<Controller>();

        controllerTaskManager = new ControllerTaskManager();
    }

    public void run(Controller controller, Boolean addStack){
        if(current != null){
            current.onHide();
        }
        current = controller;

        if(addStack) {
            stack.add(controller);
        }

        controller.start(activity);

        if(controller.getFragment() != null) {
            setFragment(controller.getFragment());
        }

        // Delivers only the tasks queued for this controller's class that are tagged for start or
        // for all events; the rest stay queued.
        controllerTaskManager.getAllTask(getCurrent().getClass(), ControllerTask.EVENT_START);

        if(controllerManagerEvent != null){
            controllerManagerEvent.onRun(controller);
        }

    }

    public void runFromStack(int pos){
        if(current != null){
            current.onHide();
        }
        int position = pos;
        // Example: with three controllers stacked, LAST_ITEM_STECK becomes index 2. The stack is
        // not trimmed, so controllers above pos stay on it.
        if(pos == LAST_ITEM_STECK){
            position =  stack.size() - 1;
        }

        current = stack.get(position);

        getCurrent().resume();

        if(controllerManagerEvent != null){
            controllerManagerEvent.onResum(getCurrent());
        }

        controllerTaskManager.getAllTask(getCurrent().getClass(), ControllerTask.EVENT_RESUME);

        if(getCurrent().getFragment() != null) {
            setFragment(getCurrent().getFragment());
        }
    }

    public ControllerManager deleteHistoryFromEnd(int pos){
        // pos counts back from the top: 0 removes the top controller and 1 the one below it.
        // Example: with a size of 4 and pos 1, index 2 is removed.
        stack.remove(stack.size() - (1 + pos));

        return this;
    }

    public ControllerManager deleteHistory(Class controllerClass){
        // Removes only the first controller of that class, searching from the bottom of the stack.
        for(int i = 0; stack.size() > i; i++){
            if(stack.get(i).getClass() == controllerClass){
                stack.remove(i);
                break;
            }
        }
        return this;
    }

    public ControllerManager deleteHistory(){
        stack = new ArrayList<Controller>();
        return this;
    }

    public ControllerManager deleteHistoryFrom(int pos){
        // Keeps indices 0 to pos minus 1, so pos 0 empties the stack. current is not changed.
        while(stack.size() > pos){
            stack.remove(pos);
        }
        return this;
    }

    public Boolean close(){
        Boolean backControllerClose = true;
        // The decision rests on the current controller's onBackPress, which asks its fragment.
        Boolean backFragmentClose = getCurrent().onBackPress();

        if(backControllerClose && backFragmentClose){


            // When only one controller is left, nothing is popped and true is returned.
            if(stack.size() > 1) {
                getCurrent().onHide();

                if(controllerManagerEvent != null){
                    controllerManagerEvent.onClose(getCurrent());
                }

                // The listener gets onClose before close turns the run flag off. The closed
                // controller is then dropped, and the one beneath it becomes current.
                getCurrent().close();
                stack.remove(stack.size() - 1);
                current = stack.get(stack.size() - 1);


                getCurrent().resume();

                if(controllerManagerEvent != null){
                    controllerManagerEvent.onResum(getCurrent());
                }


                if(getCurrent().getFragment() != null) {
                    setFragment(getCurrent().getFragment());
                }

                controllerTaskManager.getAllTask(getCurrent().getClass(), ControllerTask.EVENT_RESUME);

                // false means the back press was handled here. false is also returned when the
                // fragment refused to close.
                return false;
            }else {
                return true;
            }
        }
        return  false;
    }

    /**
     * The activity must be a MainActivity with a container whose id is R.id.fragment. While
     * commits are deferred, only the latest fragment is kept, and it overwrites any earlier
     * pending one.
     */
    private void setFragment(MyFragment fragment){

        if(!saveInstance) {
            // This transaction does not require save state
            ((MainActivity)activity).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, fragment).commitAllowingStateLoss();
        } else {
            // This transaction requires save state
            nextFragment = fragment;
        }
    }

    public void setSaveInstance(Boolean saveInstance) {
        this.saveInstance = saveInstance;
        // The pending fragment is committed as soon as saving state is no longer required.
        if(!saveInstance){
            if(nextFragment != null){
                setFragment(nextFragment);
                nextFragment = null;
            }
        }
    }

    public Controller getCurrent() {
        return current;
    }

    public ControllerTaskManager getControllerTaskManager(){
        return controllerTaskManager;
    }

    public void setControllerManagerEvent(ControllerManagerEvent controllerManagerEvent) {
        this.controllerManagerEvent = controllerManagerEvent;
    }
}
