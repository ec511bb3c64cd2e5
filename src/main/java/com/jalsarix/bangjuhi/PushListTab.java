/*
 * Fetches pushed messages from the server and lists them, opening PushDetail when a row is tapped.
 * On each view creation, PrefetchData requests the JSON list on a background thread and turns
 * every array entry into a MyData row in dataArr. MyAdapter wraps that same dataArr list, so the
 * rows gathered in the background show once onPostExecute puts the adapter on the ListView. The
 * adapter must exist before then. It does, because onCreateView builds it right after starting the
 * task, and onPostExecute can only run on the main thread after onCreateView has returned.
 */
package com.jalsarix.bangjuhi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists pushed messages, fetched once each time the view is created. Each row opens PushDetail
 * with its name as title and its content, the JSON's "mp50".
 */
public class PushListTab extends Fragment {
    /**
     * Opened in onCreateView under the name "PREF"; none of the code shown here reads from it or
     * writes to it.
     */
    SharedPreferences pref;
    // 서버에서 받은 product JSONArray
    JSONArray product = null;
    // ListView용 데이터
    ArrayList<MyData> dataArr;
    /**
     * Built once per view creation over dataArr and only attached to the ListView when the fetch
     * finishes.
     */
    MyAdapter mAdapter;
    /**
     * Reassigned for every row during the fetch, so each MyData holds its own decoded copy of the
     * dot drawable.
     */
    Bitmap icon;
    // JSON 응답에 사용되는 키
    private static final String TAG_product = "product";
    private static final String TAG_SUCCESS = "success";
    ListView list;
    public static ArrayList y = new ArrayList();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent. The ListView is looked up later through getView() when the
        // fetch ends.
        View V = inflater.inflate(R.layout.pushlist, null);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        pref = getActivity().getSharedPreferences("PREF", Context.MODE_PRIVATE);
        //Init ArrayList
        dataArr = new ArrayList<MyData>();
        // Started before the adapter is created. This order works only because the adapter shares
        // the dataArr reference that the task fills.
        new PrefetchData().execute();
        //Adapter
        mAdapter = new MyAdapter(getActivity(), R.layout.pushlist_item, dataArr);
        return V;
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 키보드 숨기기
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through the fragment's own window token, which exists once the view
        // has been created.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
    // 인터넷 연결 확인
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network, and also when one exists but is not yet
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Runs a blocking GET and joins the body lines with no separator, so "a" and "b" on two lines
     * give "ab". On a non-200 status or an I/O or protocol error, it returns whatever has been
     * appended so far, which is usually an empty string.
     */
    public String getJSONUrl(String url) {
        StringBuilder str = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == HttpStatus.SC_OK) { // Download OK
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    str.append(line);
                }
            } else {
                Log.e("Log", "Failed to download result..");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str.toString();
    }
    /**
     * Binds each MyData to a row showing its icon and name. Its count and items read straight from
     * the shared list, so any rows added to dataArr show up the next time the list redraws.
     */
    class MyAdapter extends BaseAdapter {
        int layoutId;
        /**
         * Replaced by arrayList(); getView and the counts never read it.
         */
        ArrayList al = new ArrayList();
        LayoutInflater Inflater;
        Context context;
        ArrayList<MyData> myDataArr;
        int poss;
        MyAdapter(Context context, int layoutId, ArrayList<MyData> myDataArr) {
            this.context = context;
            this.layoutId = layoutId;
            //Model Data의 정보 제공
            this.myDataArr = myDataArr;
            Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public void arrayList(ArrayList<String> al1){
            al = al1;
        }
        @Override
        public int getCount() {
            //Model Data의 정보 제공
            return myDataArr.size();
        }
        @Override
        public String getItem(int position) {
            //Model Data의 정보 제공
            return myDataArr.get(position).name;
        }
        public String getContent(int position){
            return myDataArr.get(position).content;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse convertView, so only new rows are inflated. Every field is then
            // set again for the current position.
            if (convertView==null) convertView= Inflater.inflate(layoutId,parent,false);
            //Model Data와 각 View들의 반영
            ImageView myImg = convertView.findViewById(R.id.left_image);
            myImg.setImageBitmap(myDataArr.get(position).myImg);
            TextView myName = convertView.findViewById(R.id.name_tv);
            myName.setText((myDataArr.get(position).name));
            // Every bind puts a new click listener on the whole ListView, replacing the previous
            // one. The listener's own position parameter hides the outer one, so it always opens
            // the row that was tapped.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent pushintent=new Intent(getActivity(),PushDetail.class);
                    pushintent.putExtra("title",myDataArr.get(position).name);
                    pushintent.putExtra("content",myDataArr.get(position).content);
                    startActivity(pushintent);
                }
            });
            //해당 View 객채 제공
            return convertView;
        }
    }
    /**
     * One row: name is the title, content the detail text, myImg the row icon.
     */
    class MyData {
        // JSON 노드 names
        Bitmap myImg;
        /**
         * name feeds both the row label and the detail title, and content feeds the detail body.
         */
        String name, content;
        MyData(String name, String content, Bitmap myImg) {
            this.content = content;
            this.name=name;
            this.myImg=myImg;
        }
    }
    /**
     * Background Async Task to Load all product by making HTTP Request
     */
    private class PrefetchData extends AsyncTask<Void, Void, Void> {
        SimpleAdapter sAdap;
        JSONArray data;
        ArrayList<HashMap<String, String>> MyArrList;
        // Taken when the fetch starts: the fragment may be detached from its activity before it ends.
        Context context = getActivity();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // Lifts the StrictMode limits on the thread this code runs on, which is the task's
            // background thread, for API levels above 9.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            //여기는 데이타 받아오는 곳
            JSONParser jsonParser = new JSONParser();

            // The server base comes from the "bangjuhi.server" system property, with a fixed
            // default when the property is not set.
            String url = System.getProperty("bangjuhi.server", "https://server.example")
                    + "/smartappbook/bangjuhi/push/get_all_products_open.php";
            try {
                JSONObject json = jsonParser.makeHttpRequest(url, "GET", new ArrayList<NameValuePair>());
                // Rows are added only when "success" is 1. Any other value leaves dataArr empty,
                // and the list then shows no rows.
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    // products found
                    product = json.getJSONArray(TAG_product);

                    for (int i = 0; i < product.length(); i++) {
                        JSONObject c = product.getJSONObject(i);
                        // Each array element must hold both "mp50" and "name". A missing key
                        // throws JSONException and ends the loop, while rows already added stay in
                        // the list.
                        String content = c.getString("mp50");
                        String name = c.getString("name");
                        // Decoded through the context captured when the task was created, not
                        // through getActivity(), so it does not depend on the fragment still being
                        // attached.
                        icon  =BitmapFactory.decodeResource(context.getResources(), R.drawable.dot);
                        dataArr.add(new MyData(name, content, icon));
                    }
                }
            } catch (JSONException e) {
                Log.e("error",e.getLocalizedMessage());
                e.printStackTrace();

            }
            return null;
        }
        /**
         * After completing background task show the list and hide the keyboard
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after the fetch. The fragment's view may be gone by then.
            if (getView() == null) {
                return;
            }
            list = getView().findViewById(R.id.listView);
            // Lets several rows be checked at once; the click listener still opens just one detail
            // screen per tap.
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            list.setAdapter(mAdapter);
            Log.e("dataArr",dataArr.size()+"");
            // Hides the keyboard only if some view in the activity has focus, since the window
            // token comes from that view.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
