package com.fenmevik.stafftrendy.base;

/**
 * Listener for controller lifecycle events. onResum fires from runFromStack as well as after
 * close.
 */
public interface ControllerManagerEvent {
    //Стартовал
    void onRun(Controller controller);
    //Контроллер закрыт
    void onClose(Controller controller);
    //Контроллер вернулся
    void onResum(Controller controller);
}
