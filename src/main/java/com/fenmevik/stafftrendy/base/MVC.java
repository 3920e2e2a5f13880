package com.fenmevik.stafftrendy.base;

/**
 * Status codes shared by the model/controller layer.
 */
public interface MVC {

    public static int STATUS_NULL = 0; //нет данных
    public static int STATUS_OK = 1; //OK
    public static int STATUS_ARRAY = 2; //массив моделей
    public static int STATUS_ONE = 3; //єдиная модель
    public static int STATUS_ERROR = 4; //ошибка
    public static int STATUS_CANCEL = 5; //запрос был отменен
}
