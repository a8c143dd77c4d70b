/*
 * Binds question and answer strings from a list of maps to list rows, reusing inflated rows
 * through a FaqHolder stored in the view tag. Each map is read by the keys "ques" and "ans"; a
 * missing key yields null from the map.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensabex.railways.pnr.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class FaqAdapter extends BaseAdapter {

  public static final class FaqHolder {
    public TextView questionText;
    public TextView answerText;
  }

  private final Context context;
  ArrayList<HashMap<String, String>> items;

  public FaqAdapter(Context context, ArrayList<HashMap<String, String>> items) {
    this.context = context;
    this.items = items;
  }

  public int getCount() {
    return this.items.size();
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    final FaqHolder holder;
    if (convertView == null) {
      convertView =
          ((LayoutInflater) this.context.getSystemService("layout_inflater"))
              .inflate(R.layout.faq_list_item, null);
      holder = new FaqHolder();
      holder.questionText = convertView.findViewById(R.id.faq_question);
      holder.answerText = convertView.findViewById(R.id.faq_answer);
      convertView.setTag(holder);
    } else {
      holder = (FaqHolder) convertView.getTag();
    }
    // Texts are set only when the list holds entries; otherwise the row is returned as inflated or
    // as last bound.
    if (this.items.size() > 0) {
      holder.questionText.setText(this.items.get(position).get("ques"));
      holder.answerText.setText(this.items.get(position).get("ans"));
    }
    return convertView;
  }

  /**
   * Placeholders: getItem gives null and getItemId gives 0 for every position.
   */
  public Object getItem(int position) {
    return null;
  }

  public long getItemId(int position) {
    return 0;
  }
}
