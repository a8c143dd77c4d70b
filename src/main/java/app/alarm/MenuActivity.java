/*
 * Activity whose options menu offers a share action, an alert entry and an overflow sub-menu with
 * four entries. onCreateOptionsMenu sets the share text and the alert click handler and adds the
 * sub-menu items under ids 1 to 4. onOptionsItemSelected maps those ids and the home button to
 * store pages, an email chooser, an about dialog or finishing the activity.
 */
package app.alarm;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.fensabex.railways.pnr.Alert;
import com.fensabex.railways.pnr.R;

public class MenuActivity extends AppCompatActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_menu, menu);

        MenuItem item = menu.findItem(R.id.action_share);
        // The share item's action provider gets a plain-text ACTION_SEND intent, so sharing offers
        // apps that accept text.
        ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "FC SCORE App");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Railways is designed to give all our users latest and fastest Railway INFO , PNR status , REAL TIME Location , and all updates" +

                "\n\n" + "  download from  http://play.google.com/store/apps/details?id=com.fensabex.railways.pnr");
        sharingIntent.setType("text/plain");
        mShareActionProvider.setShareIntent(sharingIntent);


        menu.findItem(R.id.action_alert).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Opens the Alert screen. Returning false leaves the click unconsumed, so it also
                // reaches onOptionsItemSelected and falls to the default branch there.
                Intent i = new Intent(getApplicationContext(), Alert.class);
                startActivity(i);

                return false;
            }
        });

                // The sub-menu has an empty title. Its own item gets an icon and is always shown
                // in the action bar with text, and its four entries use ids 1 to 4 as matched in
                // onOptionsItemSelected.
                SubMenu subMenu1 = menu.addSubMenu("");
                subMenu1.add(0, 1, 0, "More Apps").setIcon(R.drawable.ic_more_apps);
                subMenu1.add(0, 2, 0, "Rate us").setIcon(R.drawable.ic_aboutie);
                subMenu1.add(0, 3, 0, "about us").setIcon(R.drawable.ic_about_us);
                subMenu1.add(0, 4, 0, "Feedback").setIcon(R.drawable.ic_xxx123);
                MenuItem subMenu1Item1 = subMenu1.getItem();
                subMenu1Item1.setIcon(R.drawable.swpam_more);
                subMenu1Item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);




        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 1-4 are the overflow sub-menu entries added in onCreateOptionsMenu.
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button closes this activity.
                finish();
                return true;

            case 2:
                // Rate us: opens the app's store listing.
                Intent intent7 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.fensabex.railways.pnr"));
                startActivity(intent7);
                return true;

            case 1:
                // More Apps: opens the developer's store page.
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
                Intent goo = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goo);
                return true;


            case 4:
                // Feedback: the message/rfc822 type asks for mail apps, and the recipient and
                // subject are prefilled. The chooser lets the user pick one.
                Intent intentEmail = new Intent(Intent.ACTION_SEND);
                intentEmail.setType("message/rfc822");
                intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@railapp.example"});
                intentEmail.putExtra(Intent.EXTRA_SUBJECT, "Railways Feedback");
                intentEmail.putExtra(Intent.EXTRA_TEXT, "");
                intentEmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(Intent.createChooser(intentEmail, "Send mail..."));

                } catch (ActivityNotFoundException ex) {
                    // When no app can handle the chooser, a toast is shown instead of the
                    // exception propagating.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.feedback_alert), Toast.LENGTH_LONG).show();
                }


                return true;


            case 3:
                // About: a dialog with the description and the contact address and no buttons. It
                // can be dismissed by cancelling.
                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.about)).setMessage("Railways is designed to give all our users latest and fastest Railway INFO , PNR status , REAL TIME Location , and all updates" +

                        "\n\nWe would love to hear from you about our app feedback." + "Please write to us at support@railapp.example ").create().show();

                return true;


            default:
                // Other ids, including the alert item after its own listener, go to the base
                // handling.
                return super.onOptionsItemSelected(item);
        }

    }
}
