/*
 * Shows a fixed list of seventeen train-ticket questions and answers, with an adaptive banner ad.
 * onCreate sets up the toolbar and banner, then starts FaqLoaderTask on the thread pool. The
 * task's background step appends one map per entry to faqItems. onPostExecute, back on the main
 * thread, binds that list to faqList through a FaqAdapter. Leaving the screen by back or by the
 * toolbar's up button asks InterstitialAdHelper to load an ad first.
 */
package com.fensabex.railways.pnr;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import adapters.FaqAdapter;
import analytics.InterstitialAdHelper;
import ads.AdRequestFactory;
import utils.AppUtils;

public class Train_QNA extends AppCompatActivity
{
    /**
     * Filled by FaqLoaderTask on a background thread and read in onPostExecute; AsyncTask makes
     * writes made in doInBackground visible there. Each activity instance starts with an empty
     * list and runs the task once from onCreate, so a recreated activity builds a fresh list of
     * seventeen entries.
     */
    ArrayList<HashMap<String,String>> faqItems = new ArrayList<HashMap<String,String>>();

    /**
     * Assigned in onPostExecute rather than in onCreate, so it stays null until the entries are
     * loaded.
     */
    ListView faqList;
    private FrameLayout adContainer;
    AdView mAdView;

    @Override
    public void onBackPressed()
    {
        // The ad load is requested before super finishes the activity.
        InterstitialAdHelper.loadAd(Train_QNA.this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        // The null check covers a destroy before onCreate creates the ad view; the banner is
        // released before the activity itself.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Sets up the layout, toolbar and banner on the main thread, then hands entry building to the
     * background task.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_layout);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_qna_heading));

        adContainer=(FrameLayout)findViewById(R.id.banner_container);
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_id));
        adContainer.addView(mAdView);

        AdRequest adRequest = AdRequestFactory.buildAdRequest(mAdView,393216);

        DisplayMetrics outMetrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels divided by density give the width in dp, truncated: 720 px at density 2.0 gives
        // 360 dp, which sizes the anchored banner.
        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);

        new AdRequest.Builder().build();

        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new FaqLoaderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The up arrow ends in onBackPressed, so it leaves the screen the same way the back key
        // does.
        switch (item.getItemId()) {
            case android.R.id.home:
                InterstitialAdHelper.loadAd(Train_QNA.this);
                onBackPressed();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A raw AsyncTask: parameters and result are typed Object, so doInBackground casts its
     * arguments to String[] and onPostExecute casts the result to String.
     */
    private final class FaqLoaderTask extends AsyncTask
    {

        @Override
        protected Object doInBackground(Object[] params)
        {
            String[] p = (String[]) params;

            // Each entry is a map with the keys "ques" and "ans". FaqAdapter gets the whole list,
            // and rows appear in the order the entries are added here.
            HashMap<String,String> faq1 = new HashMap<String,String>();
            faq1.put("ques", "If I have a ticket with either RLWL17/ WL7 or GNWL15 / WL12 status on my ticket, what does it mean?");
            faq1.put("ans","It simply means that out of 17, 10 passengers have cancelled their tickets, and hence the number 7 (latter). Your ticket will only get confirmed if 7 more passengers who have already booked their tickets, happen to cancel them. Same goes for GNWL15/12 except that it falls under the general waiting list.");
            // add appends, so this entry is the first row.
            faqItems.add(faq1);

            HashMap<String,String> faq2 = new HashMap<String,String>();
            faq2.put("ques", "I have a waitlisted ticket with multiple passengers. If at least one of the passengers' tickets gets confirmed (partially confirmed ticket), are the other passengers (with status for example, WL 1) allowed to board the train?");
            faq2.put("ans","You can only board the train provided at least one passenger's status is confirmed/RAC. However, all passengers on the same ticket are allowed to travel, even if their status is showing waiting.");
            faqItems.add(faq2);

            HashMap<String,String> faq3 = new HashMap<String,String>();
            faq3.put("ques", "I have booked a ticket online on IRCTC with WL status, will it automatically get cancelled if it doesn't get confirmed?");
            faq3.put("ans","After the chart is prepared, if the ticket booked online still remains waitlisted then it automatically gets cancelled. And this is applicable for both Tatkal and general tickets.");
            faqItems.add(faq3);

            HashMap<String,String> faq4 = new HashMap<String,String>();
            faq4.put("ques", "My status is not confirmed. Can I still board trains like Rajdhani?");
            faq4.put("ans","We strongly recommend you DO NOT board a train if your ticket is not confirmed. Also, you cannot board trains like Shatabdi, Rajdhani, Duronto, and Garib Rath with a waitlisted ticket. However, in case of an emergency, please go to the station master and get permission from him.");
            faqItems.add(faq4);

            HashMap<String,String> faq5 = new HashMap<String,String>();
            faq5.put("ques", "I have a waitlisted ticket (WL 12, WL 13, WL 14, WL 15). What are the chances of confirmation of my ticket?");
            faq5.put("ans","Check your current PNR status and confirmation of your ticket on the Indian Railway app. We have recently added a new feature that will tell you the chances of confirmation for a waitlisted ticket.");
            faqItems.add(faq5);

            HashMap<String,String> faq6 = new HashMap<String,String>();
            // Quotation marks inside the text are escaped with backslashes and are shown as plain
            // quotes.
            faq6.put("ques", "I booked a ticket with PNR status WL 50, and the current status is \"confirmed\", but I cannot find my seat number anywhere. Is my ticket confirmed?");
            faq6.put("ans","Yes, your ticket is confirmed. It's only after the chart is prepared that you'll get your berth details (happens a few hours before the train departs).");
            faqItems.add(faq6);

            HashMap<String,String> faq7 = new HashMap<String,String>();
            faq7.put("ques", "Out of GNWL, CKWL, RLWL, RSWL, RQWL or PQWL, which status tickets get confirmed easily?");
            faq7.put("ans","Please refer to the Train Facts feature for the meaning of these statuses. However, GNWL statuses have the most chances for confirmation while RQWL status have the least.");
            faqItems.add(faq7);

            HashMap<String,String> faq8 = new HashMap<String,String>();
            faq8.put("ques", "My reservation status is \"RAC\", does it mean that my seat has been confirmed?");
            faq8.put("ans","RAC simply means \"Reservation Against Cancellation\". It entitles you for a half-berth in the train (sidelower).However, generally most RAC tickets get confirmed and a passenger is allotted a full-berth. This is also valid for trains like Rajdhani and Duronto. E-tickets with this status are also valid tickets.");
            faqItems.add(faq8);

            HashMap<String,String> faq9 = new HashMap<String,String>();
            faq9.put("ques", "What is chart preparation in Indian Railways?");
            faq9.put("ans","Two to four hours before the departure of a train, Indian Railways releases a list of all the passengers with their actual seat numbers. In this chart, all the waitlisted and RAC statuses are confirmed. You cannot board a train if your name is not in the chart. However, if your ticket is confirmed and you still can\u2019t see your name in the chart, consult the TTE before boarding the train.");
            faqItems.add(faq9);

            HashMap<String,String> faq10 = new HashMap<String,String>();
            faq10.put("ques", "What is \"VIKALP--Alternate Train Accommodation Scheme\"?");
            faq10.put("ans","The Indian Railways has come up with a new scheme called \"VIKALP--Alternate Train Accommodation Scheme\"to provide waitlisted passengers with confirmed accommodation in alternate trains. Moreover, the scheme aims at making an optimal use of the available accommodation. The scheme is running on Delhi-Jammu and Delhi-Lucknow sectors since November 1, 2015.");
            faqItems.add(faq10);

            HashMap<String,String> faq11 = new HashMap<String,String>();
            faq11.put("ques", "I have a waiting list Tatkal ticket. What are the chances of this getting confirmed?");
            faq11.put("ans","Since Tatkal tickets are bought by people who have sudden and urgent travel plans, the chances of them getting confirmed are low. Hence, it is advisable to always buy confirmed tickets.");
            faqItems.add(faq11);

            HashMap<String,String> faq12 = new HashMap<String,String>();
            faq12.put("ques", "Can \"Tatkal waiting list\" ticket be cancelled?");
            faq12.put("ans","Yes, \"Tatkal waiting list ticket\" can be cancelled (both quota and general). Now, one can also get 50% refund depending on the time frame.");
            faqItems.add(faq12);

            HashMap<String,String> faq13 = new HashMap<String,String>();
            faq13.put("ques", "How to ensure quick payment while booking a Tatkal ticket on IRCTC?");
            faq13.put("ans","Booking a Tatkal ticket is all about making a swift transaction. So if you can complete your payment quickly through Internet banking then you stand a good chance of getting a Tatkal ticket.");
            faqItems.add(faq13);

            HashMap<String,String> faq14 = new HashMap<String,String>();
            faq14.put("ques", "I have a general quota ticket in waitlisted status. What are the chances of it getting confirmed or should I buy a tatkal ticket?");
            faq14.put("ans","The Indian Railway app is your perfect answer. The PNR prediction feature in the app will tell you the chances of the ticket getting confirmed and then you can decide accordingly.");
            faqItems.add(faq14);

            HashMap<String,String> faq15 = new HashMap<String,String>();
            faq15.put("ques", "What is premium Tatkal quota?");
            faq15.put("ans","Around 50% of Tatkal tickets are sold under premium Tatkal quota for 80 selected trains such as Mumbai-Delhi Rajdhani and Vaishali Express. In case of premium Tatkal quota tickets, the price increases with demand and only online booking is allowed for the same.");
            faqItems.add(faq15);

            HashMap<String,String> faq16 = new HashMap<String,String>();
            faq16.put("ques", "Can one get a refund on Tatkal ticket if the train is running late?");
            faq16.put("ans","In case of the train running late by more than 3 hours one can cancel a Tatkal ticket and get full refund. All you need to do is file TDR before departure of the train to avail full refund in case of e-tickets.");
            faqItems.add(faq16);

            HashMap<String,String> faq17 = new HashMap<String,String>();
            faq17.put("ques", "What is the time frame to get refund after filing TDR?");
            faq17.put("ans","Usually it takes 4 to 8 working days days to get the refund amount.");
            // Last entry, so it becomes the bottom row.
            faqItems.add(faq17);

            // Returns null: the shared faqItems list, not the task result, carries the entries to
            // onPostExecute.
            return null;
        }

        protected void onPostExecute(Object result)
        {
            // Casting the null result to String succeeds, so super receives null.
            super.onPostExecute((String) result);

            // Looked up here on the main thread; setContentView in onCreate has already run, so
            // the view exists.
            faqList = (ListView) findViewById(R.id.faqList);
            FaqAdapter adapter = new FaqAdapter(Train_QNA.this, faqItems);

            // The adapter is attached once, after all seventeen entries exist, so the list never
            // shows a partial set.
            faqList.setAdapter(adapter);
        }
    }
}
