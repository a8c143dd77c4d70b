/*
 * Turns the JSON array returned by the train search request into RouteSummary rows and appends
 * them to the owning SearchResultAdapter's results. It then refreshes that adapter on the UI
 * thread. Failures are only printed to standard output.
 */
package adapters;

import okhttp3.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.rail.data.RouteSummary;

final class SearchResponseListener implements listeners.OkHttpResponseListener {
    final SearchResultAdapter adapter;

    @Override
    public final void onError(errors.ApiError apiError) {
        System.out.println("SSSSSSSSSS " + apiError.getMessage());
    }

    @Override
    public final void onResponse(Response response) {

        try {

            // The body must be a JSON array of objects with string fields originName,
            // destinationName, n and c, where n feeds trainNo and c feeds trainName. A missing
            // field throws JSONException and stops the loop, which leaves the rows already added
            // in results with no refresh.
            JSONArray jsonArray = new JSONArray(response.body().string());

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String originName = jsonObject.getString("originName");
                String destinationName = jsonObject.getString("destinationName");
                String trainNo = jsonObject.getString("n");
                String trainName = jsonObject.getString("c");
                RouteSummary model = new RouteSummary(trainName,trainNo,originName,destinationName);
                // Rows are appended to whatever results holds; searchTrain clears the list before
                // it sends the request.
                adapter.results.add(model);
            }
            // Update the ListView on the UI thread
            adapter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Notify the adapter of data changes
                    adapter.notifyDataSetChanged();
                }
            });


        }
        catch (JSONException | IOException e) {

            e.printStackTrace();
            System.out.println("SSSSSSSSSS " + e.getMessage());
        }


    }

    SearchResponseListener(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }
}
