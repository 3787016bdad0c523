/*
 * Parses one response envelope into a MuPayDataBean by registering JsonFormatParser for that type,
 * so the result field is bound to the class passed in.
 */
package com.github.ss.game.utils;

import com.github.ss.game.bean.MuPayDataBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {

    public static MuPayDataBean fromJson(String json, Class clazz) {
        GsonBuilder mGsonBuilder = new GsonBuilder();
        // A new builder and parser are made on each call because the parser holds the element
        // class.
        mGsonBuilder.registerTypeAdapter(MuPayDataBean.class, new JsonFormatParser(clazz));
        mGsonBuilder.enableComplexMapKeySerialization();
        mGsonBuilder.serializeNulls();
        Gson mGson = mGsonBuilder.create();
        return mGson.fromJson(json, MuPayDataBean.class);
    }
}
