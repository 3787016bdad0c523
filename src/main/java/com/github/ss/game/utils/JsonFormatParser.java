/*
 * Turns a JSON envelope with "result", "status", "type" and optional "msg" fields into a
 * MuPayDataBean, choosing how to read "result" from its JSON shape. An array becomes an ArrayList
 * of the class given at construction, an object becomes one instance of it, and a string is kept
 * as text or reparsed as an array or object when its text looks like one. Gson's deserialization
 * context is not used; each conversion builds a new Gson with no adapters registered.
 */
package com.github.ss.game.utils;

import android.text.TextUtils;

import com.github.ss.game.bean.MuPayDataBean;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonFormatParser implements JsonDeserializer<MuPayDataBean> {
    /**
     * Target class for every object or array element found in "result"; it is raw, so the bean's
     * result is typed only as Object.
     */
    public Class mClass;

    public JsonFormatParser(Class mClass) {
        this.mClass = mClass;
    }

    /**
     * Delegates to the one-argument overload, so typeOfT and context have no effect on the result.
     */
    @Override
    public MuPayDataBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext
            context) throws JsonParseException {
        return deserialize(json);
    }

    /**
     * The input must be a JSON object with a "result" key; a non-object input makes
     * getAsJsonObject throw, and a missing key makes get return null and the next line throw
     * NullPointerException.
     */
    public MuPayDataBean deserialize(JsonElement json) throws JsonParseException {
        JsonObject mJsonObject = json.getAsJsonObject();
        MuPayDataBean<Object> muPayDataBean = new MuPayDataBean<>();
        String mJson = mJsonObject.get("result").toString();
        if (mJsonObject.get("result").isJsonArray() && !mJsonObject.get("result").isJsonNull()) {//解析为集合对象时执行此段代码数据正常
            muPayDataBean.setResult(fromJsonArray(mJson, mClass));
        } else if (mJsonObject.get("result").isJsonObject() && !mJsonObject.get("result").isJsonNull()) {//解析为一般对象时执行此段代码数据正常
            muPayDataBean.setResult(fromJsonObject(mJson, mClass));
        } else if (mJsonObject.get("result").isJsonPrimitive()&& !mJsonObject.get("result").isJsonNull()) {
            // result 为字符串、数字或布尔值时，取其文本并去掉转义符，再按内容格式解析
            String mNewJson = mJsonObject.get("result").getAsString().replaceAll("\\\\", "");
            // A string that starts with "[" or ends with "]" is parsed as a list; for example a
            // result of "[{\"id\":1}]" loses its backslashes and becomes an ArrayList holding one
            // mClass instance.
            if (!mNewJson.startsWith("[") && !mNewJson.endsWith("]")) {
                if (!mNewJson.startsWith("{") && !mNewJson.endsWith("}")) {
                    // Plain text such as "ok" is stored as the String itself, not converted to
                    // mClass.
                    if (!TextUtils.isEmpty(mNewJson)) {
                        muPayDataBean.setResult(mNewJson);
                    } else {
                        muPayDataBean.setResult(fromJsonObject(muPayDataBean.toString(), mClass));
                    }
                } else {
                    muPayDataBean.setResult(fromJsonObject(mNewJson, mClass));
                }
            } else {
                // The unescaped text is read by the same two-step list parser used for a real JSON
                // array.
                muPayDataBean.setResult(fromJsonArray(mNewJson, mClass));
            }
        } else if (mJsonObject.get("result").isJsonNull() || mJsonObject.get("result").getAsString().isEmpty()) {
            muPayDataBean.setResult(fromJsonObject(muPayDataBean.toString(), mClass));
        }
        // "status" and "type" are required; "msg" is optional and may be null.
        muPayDataBean.setStatus(mJsonObject.get("status").getAsInt());
        muPayDataBean.setType(mJsonObject.get("type").getAsInt());
        if (mJsonObject.has("msg") && !mJsonObject.get("msg").isJsonNull()) {
            muPayDataBean.setMsg(mJsonObject.get("msg").getAsString());
        }
        return muPayDataBean;
    }

    /**
     * Uses a fresh Gson without this parser, so a MuPayDataBean nested in the JSON is bound by
     * plain reflection.
     */
    public final <T> T fromJsonObject(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Reads the text first as a list of JsonObject and then converts each element to clazz;
     * elements that are not JSON objects cannot be read into that list and make the parse fail.
     */
    public final <T> ArrayList<T> fromJsonArray(String json, Class<T> clazz) {

        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        // The TypeToken subclass keeps the generic ArrayList<JsonObject> type so Gson builds
        // JsonObject elements and not maps.
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(json, type);

        ArrayList<T> arrayList = new ArrayList<>();
        for (JsonObject jsonObject : jsonObjects) {
            arrayList.add(new Gson().fromJson(jsonObject, clazz));
        }
        return arrayList;
    }
}
