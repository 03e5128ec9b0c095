/*
 * Supplies the messages request to PlainListActivity and shows the reply through
 * MessageListAdapter. A new adapter is set on each successful load.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.seldavio.parents.adapter.MessageListAdapter;
import com.seldavio.parents.model.Message;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.util.Util;

import retrofit2.Call;

/**
 * The student's messages in the order the server sends them.
 */
public class MessagesActivity extends PlainListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Messages");
    }

    @Override
    protected Call<JsonObject> request(AppService service, String authKey) {
        return service.messages(authKey);
    }

    @Override
    protected void show(JsonObject payload) {
        // A missing "messages" key gives an empty array, so the adapter gets zero messages.
        Message[] messages = Util.convert(Util.json(array(payload, "messages")), Message[].class);
        listView.setAdapter(new MessageListAdapter(this, messages));
    }
}
