/*
 * Reflection helpers that read the type arguments an object's class passes to its generic
 * superclass or first interface, instantiate such types, or load a class by name. Most failures
 * are caught, printed and turned into a null result, so callers must check for null.
 */
package com.calsalio.bluetoothbase.utils;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Descrp:
 * 获取泛型类型的工具类
 * 如果出现这样一个问题，在demo工程运行的时候没有问题，将module提供给外界使用的时候这个时候就不对了
 * 所以就有了此工具类
 */
public class TUtil {
    /**
     * 1.在对外提供的module中只能通过constant  来获取 class
     * 2.当module被app使用时应该就可以
     * 3.在module内，用demo去调用的时候会抛ClassNotFoundException
     *
     * @param o
     * @param <T>
     * @return
     */
    public static <T> Class<?> getTT(Object o) {
        // For class Foo extends Base<Bar> this returns Bar, loaded again by name through TUtil's
        // own class loader. A non-generic superclass, or an argument that is itself generic such
        // as List<Bar>, fails a cast and gives null.
        Class<?> tClass = null;
        try {
            Class<?> nowClass = o.getClass();
            Type type = nowClass.getGenericSuperclass();
            ParameterizedType p = (ParameterizedType) type;
            String name = ((Class<?>) p.getActualTypeArguments()[0]).getName();
            tClass = Class.forName(name);
            System.out.println(tClass);

        } catch (ClassCastException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return tClass;
    }

    public static <T> Class<?> getITT(Object o) {
        Class<?> tClass = null;
        try {
            Class<?> nowClass = o.getClass();
            //1.要获取的对象  从这个里面找 2.是一个数组的形式
            ParameterizedType parameterizedType = (ParameterizedType) (nowClass.getGenericInterfaces()[0]);
            tClass = (Class<?>) parameterizedType.getActualTypeArguments()[0];
            System.out.println(tClass);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return tClass;
    }


    /**
     * 这种方式在module内部可以但是module被app 或者其他地方引用的时候 这个就不行了
     *
     * @param o
     */
    public static  void getTTK(Object o) {
        try {
            Class<?> tClass;
            Class<?> nowClass = o.getClass();
            Type type = nowClass.getGenericSuperclass();
            ParameterizedType p = (ParameterizedType) type;
            // Takes the raw superclass, e.g. Base for Base<Bar>, creates it through its
            // no-argument constructor and calls its declared setContext(Activity) with o, so o
            // must itself be an Activity.
            tClass = (Class<?>) p.getRawType();
            String classStr = tClass.getName();
            Class<?> classJ = Class.forName(classStr);
            Method method = classJ.getDeclaredMethod("setContext", Activity.class);
            Object ss = classJ.newInstance();

           method.invoke(ss, o);
            System.out.println("sssssss");
        } catch (ClassCastException | InstantiationException | InvocationTargetException | IllegalAccessException | NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 这个方法又不合适
     *
     * @param o
     * @param i 第几个参数
     * @param <T>
     * @return
     */
    public static <T> T getT(Object o, int i) {
        T tClass = null;
        try {
            // Instantiates the i-th type argument through its no-argument constructor; an index
            // beyond the argument count throws an exception that is not caught here.
            tClass = ((Class<T>) ((ParameterizedType) (o.getClass()
                    .getGenericSuperclass()))
                    .getActualTypeArguments()[i]).newInstance();
        } catch (InstantiationException | ClassCastException | IllegalAccessException e) {
            e.printStackTrace();

        }
        return tClass;
    }

    /**
     * 将module中的demo中调用app.这样需要实例出类
     *
     * @param type
     * @return
     */
    public static Class<?> forName(String type) {
        Class<?> cls = null;
        try {
            // Returns null when the name cannot be loaded.
            cls = Class.forName(type);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return cls;
    }


}
