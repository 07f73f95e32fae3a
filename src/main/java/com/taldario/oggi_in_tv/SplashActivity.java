/*
 * Decides where the app starts. An https link to the expected host whose third path segment is
 * oggi opens MainActivity with a JSON string of three preset values and a one-channel list. Any
 * other launch, or any exception while reading the link, opens MainActivity with no extras. The
 * splash calls finish on both paths.
 */
package com.taldario.oggi_in_tv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taldario.utilities.Canale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            Intent intent = getIntent();
            Uri data = intent.getData();
            // data is null for a plain launch without a link; a null scheme or host throws in trim
            // and lands in the catch below.
            if (data!=null){
                String scheme = data.getScheme();
                String host = data.getHost();
                if (scheme.trim().equals("https") && host.trim().equals("tvguide.example")){
                    List<String> params = data.getPathSegments();
                    // For a path like /a/some-channel/oggi, the segments are a, some-channel and
                    // oggi, giving the channel "some channel" and the type oggi; fewer than three
                    // segments throw and fall back to the plain launch.
                    String canale = params.get(1);
                    canale = canale.replaceAll("-"," ");
                    String tipo = params.get(2);
                    if(tipo.trim().equals("oggi")){
                        HashMap<String, String> PrefInit = new HashMap<>();
                        PrefInit.put("canali","");
                        PrefInit.put("open_channel","0");
                        PrefInit.put("type","programmi_canale");
                        ArrayList<Canale> list = new ArrayList<Canale>();
                        Canale programma;
                        programma = new Canale(canale,"","");
                        list.add(programma);
                        Intent intent2 = new Intent(this, MainActivity.class);
                        Bundle b = new Bundle();
                        b.putString("data", store_to_json(PrefInit));
                        intent2.putParcelableArrayListExtra("data_as_list",list);
                        intent2.putExtras(b);
                        startActivity(intent2);
                        // The return skips the plain launch below.
                        finish();
                        return;
                    }
                }
            }
        }catch (Exception ignored){

        }
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    /**
     * Copies every entry into a JSONObject as a string and returns its text; key order follows
     * HashMap iteration, and a JSONException on any put makes the whole result an empty string.
     */
    public String store_to_json(HashMap<String, String> list){
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : list.entrySet()) {
            try {
                jsonObject.put(entry.getKey().toString(), entry.getValue().toString());
            } catch (JSONException e) {
                return "";
            }
        }
        return jsonObject.toString(); //return json object as string
    }
}
