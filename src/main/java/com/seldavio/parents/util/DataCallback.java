/*
 * Base Retrofit callback that turns each finished call into one of three abstract hooks. A
 * successful HTTP response whose body is, or serializes through Gson to, a JSON object is checked
 * for an "error" flag. A true flag goes to failure(Response) with the server's message shown as a
 * toast; other successful bodies go to success. Non-2xx codes go to failure(Response), and thrown
 * errors go to failure(Throwable) after a fixed toast, with showNoInternetMessage governing both
 * toasts.
 */
package com.seldavio.parents.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class DataCallback<T> implements Callback<T> {
    private Context context;
    private boolean handleLogin;
    /**
     * Defaults to true, so only the three-argument constructor can turn the toasts off.
     */
    private boolean showNoInternetMessage  = true;
    public DataCallback(Context context, boolean handleLogin){
        this.context = context;
        this.handleLogin = handleLogin;
    }

    public DataCallback(Context context, boolean handleLogin,boolean showNoInternetMessage){
        this.context = context;
        this.handleLogin = handleLogin;
        this.showNoInternetMessage = showNoInternetMessage;
    }

    /**
     * Sets handleLogin to true and leaves toasts on.
     */
    public DataCallback(Context context){
        this(context,true);
    }

    protected abstract void success(Response<T> response);
    protected abstract void failure(Response<T> response);
    protected abstract void failure(Throwable t);

    @Override
    public void onResponse(Call<T> call, final Response<T> response) {
        if (response.isSuccessful()) {
            T object = response.body();
            if(object instanceof JsonObject) {
                handleResponse(response, (JsonObject) object);
            }
            else {
                // A null body becomes JsonNull, and an array or primitive body is not an object,
                // so both reach success without the error check.
                JsonElement jsonElement = new Gson().toJsonTree(object);
                if(jsonElement.isJsonObject())
                    handleResponse(response, jsonElement.getAsJsonObject());
                else
                    success(response);
            }
        } else {
            Log.e("ErrorCode:",String.valueOf(response.code()));
            failure(response);
        }
    }
    private void handleResponse(Response<T> response,JsonObject jsonObject) {
        JsonElement errorElement = jsonObject.get("error");
        // When error is true and toasts are on, the body must also contain a string "message"
        // field, because it is read without a null check.
        if (errorElement != null && errorElement.getAsBoolean()) {
            if(showNoInternetMessage)
                Toast.makeText(context, jsonObject.get("message").getAsString(), Toast.LENGTH_SHORT).show();
            failure(response);
        }
        else {
            success(response);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        t.printStackTrace();
        if(t.getCause()!=null){
            t.getCause().printStackTrace();
        }
        // The same text is shown for any Throwable that Retrofit reports here, including timeouts
        // and body conversion failures, not only lost connectivity.
        if(showNoInternetMessage)
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
        failure(t);
    }

    /**
     * Does nothing in this class; subclasses may override either overload.
     */
    public void clearLoader(){

    }

    public void clearLoader(Response<T> response){

    }


}
