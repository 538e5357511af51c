/*
 * Reads server responses shaped as a JSON object with success, code and msg at the top level and
 * the payload under data, and turns parts of data into model objects through one shared Gson.
 * Private helpers parse the string, step into data and then into a named child, and map each
 * JSONObject to the target class by passing its toString text to Gson. Public methods catch only
 * JSONException, print it, and fall back to false, 0, null or an empty list. Each call parses the
 * whole string again.
 */
package com.hn.travelyunnan.network;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Every data-reading helper goes through this key, so a response whose data is absent or is an
     * array fails with JSONException.
     */
    private static final String KEY_RESULT = "data";
    /**
     * Gson instances can be shared across threads, so this single static instance serves every
     * call.
     */
    private static Gson mGson = new Gson();
    private JsonUtils(){};

    //"data"
    private static JSONObject _getData(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        return obj.getJSONObject(KEY_RESULT);
    }
    //获取JSONObject
    private static JSONObject _getDataObject(String json,String paramName) throws JSONException {

        return _getData(json).getJSONObject(paramName);
    }
    //获取json array
    private static JSONArray _getDataArr(String json,String paramName) throws JSONException {
        return _getData(json).getJSONArray(paramName);
    }

    //获取单个对象
    private static Object _getEntity(String json,String paramName,Class<?> target) throws JSONException {
        JSONObject entityObj = _getDataObject(json, paramName);
        return mGson.fromJson(entityObj.toString(), target);
    }
    //获取单个对象
    private static Object _getEntity(JSONObject entityObj,Class<?> target) {
        return mGson.fromJson(entityObj.toString(), target);
    }
    //获取列表
    private static ArrayList<?> _getList(String json, String paramName, Class<?> target) throws JSONException {
        ArrayList<Object> result = new ArrayList<>();
        JSONArray jsonArr = _getDataArr(json, paramName);
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject jsonArrObj = jsonArr.getJSONObject(i);
            result.add(_getEntity(jsonArrObj, target));
        }
        return result;
    }
    //获取列表
    private static ArrayList<?> _getList(JSONArray jsonArr,Class<?> target) throws JSONException {
        ArrayList<Object> result = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject jsonArrObj = jsonArr.getJSONObject(i);
            result.add(_getEntity(jsonArrObj, target));
        }
        return result;
    }


//********************************public*********************************//
    public static boolean isSuccess(String json) {
        boolean result = false;
        try {
            result = new JSONObject(json).getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    public static int getCode(String json){
        // Zero comes back both when code is 0 and when parsing fails or code is missing, so the
        // two cases cannot be told apart.
        int code = 0;
        try {
            code = new JSONObject(json).getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getMessage(String json) {
        String message = null;
        try {
            message = new JSONObject(json).getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }
    public static String getString(String json,String paramName){
        try {
            return _getData(json).getString(paramName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps data.paramName to target; Gson errors such as a type mismatch are not JSONException and
     * are not caught here.
     */
    public static <T> T getEntity(String json,String paramName,Class<T> target) {
        try {
            return (T) _getEntity(json, paramName, target);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回单个实体对象
     * @param json 整个json数据
     * @param target 要装换的实体类的字节码文件
     * @return
     */
    public static <T> T getEntity(String json,Class<T> target){
        try {
            // Maps the whole data object, not a child of it.
            return (T) _getEntity(_getData(json),target);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回单个实体对象
     * @param obj 单个data的JSONObject对象
     * @param target 要装换的实体类的字节码文件
     * @return
     */
    public static Object getEntity(JSONObject obj,Class target){
        // Expects an object already taken out of data and catches nothing, unlike the String
        // overloads.
        return _getEntity(obj,target);
    }

    public static <T> ArrayList<T> getList(String json,String paramName,Class<T> target) {
        // Starts as an empty list, so a failed parse returns an empty list instead of null.
        ArrayList<T> list = new ArrayList<>();
        try {
            list = (ArrayList<T>) _getList(json, paramName, target);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
