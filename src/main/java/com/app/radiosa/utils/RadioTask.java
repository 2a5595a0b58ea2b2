/*
 * Runs the GET through JSONParser on AsyncTask's background thread and builds one ItemRadio per
 * array entry from five string keys. The listener's onStart runs before the work and onEnd after
 * it, both on the main thread.
 */
package com.app.radiosa.utils;

import android.os.AsyncTask;

import com.app.radiosa.models.ItemRadio;
import com.app.radiosa.services.parser.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches a {"YourRadioApp": [stations]} list from the URL given to execute and hands the stations
 * to the listener on the main thread; a failed request or parse gives an empty list.
 */
public class RadioTask extends AsyncTask<String, Void, ArrayList<ItemRadio>> {

    private final RadioListListener listener;

    public RadioTask(RadioListListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground starts.
        listener.onStart();
    }

    @Override
    protected ArrayList<ItemRadio> doInBackground(String... params) {
        ArrayList<ItemRadio> list = new ArrayList<>();
        // Only the first argument is used; a null body means the request failed and an empty list
        // is returned.
        String json = JSONParser.okHttpGET(params[0]);
        if (json == null) {
            return list;
        }
        try {
            // Every entry needs all five keys; getString throws JSONException on a missing key.
            JSONArray jsonArray = new JSONObject(json).getJSONArray("YourRadioApp");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject radio = jsonArray.getJSONObject(i);
                list.add(new ItemRadio(radio.getString("radio_id"), radio.getString("radio_name"),
                        radio.getString("radio_image"), radio.getString("radio_url"), radio.getString("category_name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Cleared so a partial parse never reaches the listener: one bad entry empties the
            // whole result.
            list.clear();
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemRadio> list) {
        // status is always null here, so a listener can tell failure only by an empty list, which
        // a valid empty answer also produces.
        listener.onEnd(null, list);
    }

    public interface RadioListListener {
        void onStart();

        void onEnd(String status, ArrayList<ItemRadio> arrayList_radio);
    }
}
