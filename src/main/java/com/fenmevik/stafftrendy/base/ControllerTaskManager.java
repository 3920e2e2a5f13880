/*
 * Queues tasks for controller classes and delivers them through onTask. setTask hands a task
 * straight to the current controller when its class matches, and otherwise queues it under the
 * target class. ControllerManager calls getAllTask after a start or a resume to drain that class's
 * queue.
 */
package com.fenmevik.stafftrendy.base;

import java.util.ArrayList;
import java.util.HashMap;

public class ControllerTaskManager {
    /**
     * One queue per controller class, oldest task first.
     */
    HashMap<Class, ArrayList<ControllerTask>> taskStek = new HashMap<>();

    public void setTask(Class controller,ControllerTask task){
        Controller curCont = App.getInstance().getControllerManager().getCurrent();

        if(curCont.getClass() == controller){
            curCont.onTask(task);
        }else {
            if(taskStek.get(controller) == null){
                taskStek.put(controller, new ArrayList<ControllerTask>());
            }

            taskStek.get(controller).add(task);
        }
    }

    /**
     * Takes the oldest task off the queue, or returns null when there is none.
     */
    public ControllerTask getTask(Class controller){
        ArrayList<ControllerTask> stak = taskStek.get(controller);
        ControllerTask task;

        if(stak == null || stak.size() == 0){
            task = null;
        }else{
            task = stak.get(0);
            stak.remove(0);
        }

        return task;
    }

    public void getAllTask(Class controller, int event){
        ControllerTask task = getTask(controller);
        Controller curCont = App.getInstance().getControllerManager().getCurrent();
        // Tasks for another event wait for it.
        ArrayList<ControllerTask> other = new ArrayList<>();

        // Example: draining the queue [start, resume, all] for a resume event delivers the resume
        // and all tasks and keeps the start task.
        while (task != null){
            if(task.getEvent() == event || event == ControllerTask.EVENT_ALL || task.getEvent() == ControllerTask.EVENT_ALL) {
                curCont.onTask(task);
            }else{
                other.add(task);
            }
            task = getTask(controller);
        }
        // The queue is replaced by the kept tasks in their original order, even when that list is
        // empty.
        taskStek.put(controller, other);
    }
}
