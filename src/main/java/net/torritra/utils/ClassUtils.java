/*
 * Loads a class by name with Class.forName, giving null instead of an exception when it does not
 * exist.
 */
package net.torritra.utils;

/**
 * 按名字加载类 (别的端的页面)，不存在时为 null
 */
public class ClassUtils {

    public static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
