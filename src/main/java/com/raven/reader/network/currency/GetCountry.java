package com.raven.reader.network.currency;

import android.os.AsyncTask;

import com.google.gson.JsonElement;
import com.raven.reader.base.utils.JsonUtil;
import com.raven.reader.network.utils.SheiboiUrlList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Looks up the country of this device's public IP address (SheiboiUrlList.getCountryRegion(),
 * answering {"country_code": "BD", ...}) and hands the ISO code to the callback on the main thread.
 */
public class GetCountry extends AsyncTask<Void, Void, String> {

    public interface Callback {
        void onResult(boolean success, String countryCode);
    }

    private final Callback callback;

    public GetCountry(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(SheiboiUrlList.getCountryRegion()).openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            if (connection.getResponseCode() != 200) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            JsonElement json = JsonUtil.parseJson(out.toString("UTF-8"));
            if (json == null || !json.isJsonObject()) return null;
            String code = JsonUtil.getString(json.getAsJsonObject(), "country_code");
            return code == null || code.trim().isEmpty() ? null : code.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String countryCode) {
        if (callback != null) callback.onResult(countryCode != null, countryCode);
    }
}
