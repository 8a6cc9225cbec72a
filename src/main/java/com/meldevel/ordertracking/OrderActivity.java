/*
 * Lists the current user's orders of one type and lets them be filtered and opened. The type comes
 * from the "orerType" extra and is saved in the "MyOrderType" preferences, then read back, so
 * reopening without the extra reuses the last type. setListTypeData fetches orders on a worker
 * thread and swaps them into oList, then on the UI thread either attaches OrderAdapter or reports
 * an empty answer. Two text fields set orderFilterArray to a filtered copy of oList, and the
 * adapter and the row-click handler both read that list when it is non-null and oList otherwise.
 * Tapping a row opens the order's details, and tapping a status other than "In process" opens its
 * packing list.
 */
package com.meldevel.ordertracking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevel.ordertracking.extra.ConnectionDetector;
import com.meldevel.ordertracking.extra.Constant;
import com.meldevel.ordertracking.extra.HelperFunction;
import com.meldevel.ordertracking.helper.SessionManager;
import com.meldevel.ordertracking.model.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class OrderActivity extends ActionBarActivity {
    ListView orderList;
    ArrayList<Order> oList;
    HelperFunction HF;
    OrderAdapter adapter;
    ImageView imgPlus;
    LinearLayout linearSearch, linearExpand;
    Button btSearch;
    ActionBar ab;
    EditText etCode, etName;
    String userName, orderType;
    SessionManager session;
    ProgressDialog pDialog;
    ConnectionDetector CD;
    /**
     * null means no filter is active; a non-null list, even an empty one, replaces oList as the
     * source for the adapter and row clicks.
     */
    ArrayList<Order> orderFilterArray = null;

    public static final String PREFS_NAME = "MyOrderType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list);
        init();
        if(CD.isConnectingToInternet()){

            // The intent value is saved first and then read back, so a new extra wins; without one
            // the previously saved type is used, and on a first launch with no extra the type is
            // null.
            getIntentData();
            SharedPreferences Prefernce = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            orderType = Prefernce.getString("orderType", null);
            setListTypeData(userName,orderType);

            etCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence s, int a, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String orderCode = s.toString();
                    // An empty field drops the filter and shows every order, even if the address
                    // field still holds text.
                    if (orderCode.equals("")) {
                        orderFilterArray = null;
                        adapter.notifyDataSetChanged();
                    } else {
                        // Each keystroke rebuilds the filter from the full oList, so the two
                        // fields do not combine and the one edited last decides what is shown.
                        orderFilterArray = filterOrderList(orderCode);
                        adapter.notifyDataSetChanged();
                    }

                }
            });
            etName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String addressCode = s.toString();
                    if (addressCode.equals("")) {
                        orderFilterArray = null;
                        adapter.notifyDataSetChanged();
                    } else {
                        // Same pattern as the code field: each change filters the full oList by
                        // address number, and clearing the field shows all orders again.
                        orderFilterArray = filterAddressList(addressCode);
                        adapter.notifyDataSetChanged();
                    }

                }
            });
            setClickListner();

        }else{
            // Dismisses the dialog that init opened, since no load will start to dismiss it.
            pDialog.dismiss();
            Toast.makeText(OrderActivity.this, "Please connect to the internet.", Toast.LENGTH_SHORT).show();
        }



    }

    /**
     * Keeps the orders whose sono contains orderCode, ignoring case, in oList order: "so1" matches
     * "SO100" and "XSO12" but not "S-01".
     */
    private ArrayList<Order> filterOrderList(final String orderCode) {

        ArrayList<Order> tmp = new ArrayList<Order>();
        for (int i = 0; i < oList.size(); i++) {
            Order order = oList.get(i);
            // search by Order Code

            if (order.getSono().toLowerCase(Locale.US).contains(orderCode.toLowerCase(Locale.US)))
                tmp.add(order);

        }
        return tmp;

    }

    /**
     * Uses the same case-insensitive substring match as filterOrderList, but on the address number
     * instead of the order number.
     */
    private ArrayList<Order> filterAddressList(final String addressCode) {

        ArrayList<Order> tmp = new ArrayList<Order>();
        for (int i = 0; i < oList.size(); i++) {
            Order order = oList.get(i);
            // search by address number
            if (order.getAddressNo().toLowerCase(Locale.US).contains(addressCode.toLowerCase(Locale.US)))
                tmp.add(order);

        }
        return tmp;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A load still running dismisses the dialog later, which then does nothing, so no window
        // outlives this screen.
        pDialog.dismiss();
        super.onDestroy();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow closes this screen with a fade, returning to whatever screen
                // opened it.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    private void getIntentData() {
        orderType = getIntent().getStringExtra("orerType");
        if (orderType != null) {
            SharedPreferences Prefernce = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = Prefernce.edit();
            mEditor.putString("orderType", orderType);
            // commit writes synchronously, so the read in onCreate just after this call already
            // sees the new type.
            mEditor.commit();
        }

    }

    private void init() {
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        imgPlus = (ImageView) findViewById(R.id.imgPLus);
        linearSearch = (LinearLayout) findViewById(R.id.linearSearch);
        linearExpand = (LinearLayout) findViewById(R.id.linearExpandSearch);
        orderList = (ListView) findViewById(R.id.listOrder);
        btSearch = (Button) findViewById(R.id.btISearch);
        etCode = (EditText) findViewById(R.id.etCode);
        etName = (EditText) findViewById(R.id.etName);
        oList = new ArrayList<Order>();
        pDialog = new ProgressDialog(OrderActivity.this);
        pDialog.setMessage("Please wait..");
        // The dialog opens during init and is dismissed in the load callback of setListTypeData,
        // when offline, or when the screen goes. Blocking outside touches keeps a stray tap from
        // hiding it mid-load.
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);
        HF=new HelperFunction(OrderActivity.this);
        session = new SessionManager(getApplicationContext());
        // get user data from session
        HashMap<String, String> user = session.getUserDetails();
        // name
        userName = user.get("name");
        CD=new ConnectionDetector(OrderActivity.this);
        // The adapter is created now but attached to the list only after a load returns at least
        // one order.
        adapter = new OrderAdapter();

    }

    private void setListTypeData(final String uName,final String type) {
        Thread background = new Thread(new Runnable() {

            public void run() {

                // The worker replaces oList outright, and the UI code reads it only in the
                // runnable posted after this assignment.
                oList = HF.getOrder(uName, type);
                // Update the list on the UI thread
                runOnUiThread(new Runnable() {
                    public void run() {
                        // An empty result leaves the list without an adapter and is reported as
                        // the server not responding.
                        if(oList.size()!=0){
                            orderList.setAdapter(adapter);
                            pDialog.dismiss();
                        }else{
                            pDialog.dismiss();
                            Toast.makeText(OrderActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        background.start();
    }

    private void setClickListner() {
        linearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search bar toggles the search panel, showing the minus icon while it
                // is open and the plus icon while it is closed.
                if (linearExpand.getVisibility() == View.GONE) {
                    linearExpand.setVisibility(View.VISIBLE);
                    imgPlus.setImageResource(R.drawable.minus);
                } else {
                    linearExpand.setVisibility(View.GONE);
                    imgPlus.setImageResource(R.drawable.plus);
                }
            }
        });

        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                Intent intent = new Intent(OrderActivity.this, OrderDescActivity.class);
                intent.putExtra("userName", userName);
                // The tapped position indexes the list the adapter is showing, so the filtered
                // list must be used whenever a filter is active.
                if (orderFilterArray == null) {
                    intent.putExtra("sono", oList.get(arg2).getSono());
                }else{
                    intent.putExtra("sono", orderFilterArray.get(arg2).getSono());
                }
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    public class OrderAdapter extends BaseAdapter {
        Context context;
        LayoutInflater mInflater;

        @Override
        public int getCount() {
            // An empty oList yields zero rows even if a filter list exists, so nothing shows
            // before the first load fills it.
            if(oList.size()==0){
                return 0;
            }
            if (orderFilterArray != null) {
                return orderFilterArray.size();
            } else {
                return oList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            Order item;
            if (orderFilterArray == null) {
                item = oList.get(position);
            } else {
                item = orderFilterArray.get(position);
            }
            return item;
        }


        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are identified by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Order item;

            // New rows are inflated once and their views cached in a ViewHolder tag, so recycled
            // rows reuse the cached views.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) OrderActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.order_list_item, null);
                holder = new ViewHolder();
                holder.tvSoNo = (TextView) convertView.findViewById(R.id.txtSoNo);
                holder.tvDate = (TextView) convertView.findViewById(R.id.txtDate);
                holder.tvIAmount = (TextView) convertView.findViewById(R.id.txtAmt);
                holder.tvShipped = (TextView) convertView.findViewById(R.id.txtShippedDate);
                holder.tvOnSite = (TextView) convertView.findViewById(R.id.txtOnSiteDate);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.txtCStatus);
                holder.tvAddressNo = (TextView) convertView.findViewById(R.id.txtAddressNo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (orderFilterArray == null) {
                item = oList.get(position);
            } else {
                item = orderFilterArray.get(position);
            }
            holder.tvSoNo.setText(item.getSono());
            holder.tvDate.setText(item.getDate());
            holder.tvIAmount.setText(item.gettotal());
            holder.tvShipped.setText(item.getShipDate());
            holder.tvOnSite.setText(item.getOnSiteDate());
            holder.tvStatus.setText(item.getCurrentStatus());
            holder.tvAddressNo.setText(item.getAddressNo());
            // "In process" is an exact, case-sensitive match; any other status is shown underlined
            // in blue as a link.
            if (item.getCurrentStatus().equals("In process")) {
                holder.tvStatus.setTextColor(Color.BLACK);
                Log.i("TAG", "Black");

            } else {
                Log.i("TAG", "Blue");
                // The underlined HTML text replaces the plain status set above, so only linkable
                // statuses carry the underline.
                String html = "<U>"+item.getCurrentStatus()+"</U>";
                holder.tvStatus.setText(Html.fromHtml(html));
                holder.tvStatus.setTextColor(Color.BLUE);
            }
            // The final copy lets the listener capture this row's order; the listener is reset on
            // each bind because a recycled view may now show a different order.
            final Order order=item;
            holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This repeats the status check above, so the black "In process" text opens
                    // nothing.
                    if (!order.getCurrentStatus().equals("In process")) {
                        Intent intent = new Intent(OrderActivity.this, PackingListActivity.class);
                        intent.putExtra("sono", order.getSono());
                        // The order number is also stored in the static Constant.SONO alongside
                        // the intent extra.
                        Constant.SONO=order.getSono();
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds one row's text views so getView skips findViewById on recycled rows.
         */
        class ViewHolder {
            TextView tvSoNo, tvDate, tvIAmount, tvShipped, tvOnSite, tvStatus, tvAddressNo;
        }
    }

}
