/*
 * Base for the request singletons. It holds a Context and a Gson that reads and writes only fields
 * marked @Expose, and it reads and writes cached JSON in the local database through DBHelper. save
 * and SelectCached copy their arguments into the instance fields, call DBHelper with them, then
 * reset those fields to "", so the fields carry values only during one call.
 */
package com.cyvovel.requests.base;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvovel.database.DBHelper;

public class AppRequest {

    GsonBuilder gsonBuilder = new GsonBuilder();
    private Gson       gson      = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
    private Context    mContext;
    private String     module;
    private String     json;
    private String     user_id;
    private String     category;

    public Gson getGson() {
        return gson;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Falls back to "NONE" when no current user is stored or the stored value is empty, so cache
     * rows still get a user key.
     */
    public String GetUserId(){
        String user_id = DBHelper.getInstance(getmContext()).SelectSettingValueByKey(DBHelper.SETTING_CURRENT_USER);
        if(user_id == null || user_id.equalsIgnoreCase("")){
            user_id = "NONE";
        }
        return user_id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public DBHelper db(){
        return DBHelper.getInstance(getmContext());
    }

    /**
     * Upserts a row keyed by module, user id and category. If a lookup for that triple returns an
     * id, the row is updated; otherwise a new row is added.
     */
    public void save(String module,String json,String user_id,String category){
        setModule(module);
        setJson(json);
        setUser_id(user_id);
        setCategory(category);
        String id = DBHelper.getInstance(getmContext()).SelectCachedJson(getModule(),getUser_id(),getCategory());
        if( id != null) {
            DBHelper.getInstance(getmContext()).updateCashedModuleById(getJson(), getModule(), getUser_id(), getCategory());
        }else{
            DBHelper.getInstance(getmContext()).addCashedModule(getJson(), getModule(), getUser_id(), getCategory());
        }
        setModule("");
        setJson("");
        setUser_id("");
        setCategory("");
    }

    /**
     * Returns the stored JSON for the triple, which callers null-check when nothing is cached. The
     * log line uses the module argument, not the field.
     */
    public String SelectCached(String module,String user_id,String category){
        setModule(module);
        setUser_id(user_id);
        setCategory(category);
        String json = DBHelper.getInstance(getmContext()).SelectCachedJson(getModule(),getUser_id(),getCategory());
        setModule("");
        setUser_id("");
        setCategory("");
        Log.i("json",module + " " + json);
        return json;
    }
}
