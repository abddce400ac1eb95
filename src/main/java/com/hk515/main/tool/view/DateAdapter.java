/*
 * List adapter that shows one string per row in a text view. The row whose position equals
 * Select_Date gets the highlight colour and every other row gets the normal colour. Rows come from
 * the Activity-taking getHolder, which builds a DateViewHolder. The two colours are read from
 * resources the first time a row view is inflated and are shared by all rows afterwards.
 */
package com.hk515.main.tool.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ListBaseAdapter;

import java.util.List;

public class DateAdapter extends ListBaseAdapter<String> {

    /**
     * -1 matches no position, so no row is highlighted until a caller sets an index.
     */
    public int Select_Date = -1;
    /**
     * Normal text colour; 0 means the colours have not been loaded yet.
     */
    public int colos=0;
    public int Scolos=0;
    public DateAdapter(Activity activity, List<String> list) {
        super(activity, list);
    }

    @Override
    public BaseBindableView<String> getHolder() {
        return null;
    }

    @Override
    public BaseBindableView<String> getHolder(Activity activity) {
        return new DateViewHolder(activity);
    }

    private class DateViewHolder extends BaseBindableView<String> {
        TextView textView;
        public DateViewHolder(Activity activity) {
            super(activity);
        }
        @Override
        public void onDataUpdated() {
            textView.setText(getData());
            // Checked on every bind, so a new Select_Date shows once the rows are bound again,
            // e.g. Select_Date 2 colours only the third row.
            if(getPosition()==Select_Date)
            {
                textView.setTextColor(Scolos);
            }else {
                textView.setTextColor(colos);
            }
        }
        @Override
        public View createView() {
            return null;
        }
        @Override
        public View createViewForActivity(Activity activity) {
            View view= View.inflate(activity, R.layout.item_visit_date, null);
            textView=(TextView)view.findViewById(R.id.text);
            // Loads both colours together on the first inflate; later inflates reuse them.
            if(colos==0) {
                colos=activity.getResources().getColor(R.color.text_main);
                Scolos=activity.getResources().getColor(R.color.text_blue);
            }
            return view;
        }
    }
}
