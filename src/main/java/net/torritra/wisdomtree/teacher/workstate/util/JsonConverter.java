package net.torritra.wisdomtree.teacher.workstate.util;

/**
 * JSON转换工具
 */

public class JsonConverter {
    /**
     * 通过JSON序列化把对象转换成指定的Class
     * @param from 需要转换的Object
     * @param to  转换成的Class
     */
    public static <T> T convert(Object from, Class<T> to){
        // Round-trips through a JSON string, so only fields the serializer writes carry over.
        String srtFrom = new com.google.gson.Gson().toJson(from);
        T result = new com.google.gson.Gson().fromJson(srtFrom,to);
        return result;

    }
}
