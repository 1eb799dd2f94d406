/*
 * Full-screen dialog that lists entrance choices and reports the chosen one. initView builds rows
 * from _entranceList and binds them through a SimpleAdapter. A tap passes that entry's gameKey and
 * the checkbox state to the listener, then dismisses the dialog. setListener must be called before
 * the first tap, because the click handler calls the listener directly.
 */
package org.cocos2dx.lua;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renritec.lr.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EntranceListDialog extends Dialog {

    private ArrayList<EntranceData> _entranceList;
    private Listener _listener;

    private CheckBox cbIsOutSideHotServer;

    public EntranceListDialog(Context context) {
        super(context, R.style.EntranceListDialog);
        initView();
    }

    public void setListener(Listener l) {
        this._listener = l;
    }

    private void initView() {

        // The content must be set before the findViewById calls below, which search this layout.
        setContentView(R.layout.activity_entrance_list);

        this.cbIsOutSideHotServer = (CheckBox) findViewById(R.id.checkBox);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sizes the window to match the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        _entranceList = new ArrayList<>();
        _entranceList.add(new EntranceData("研发", "develop"));


        // 1.从控件中获取到listView
        // 2.准备数据(1.填充的日数据，2.控项的listview条目用到的常量:名称 、布局文件 、 在布局文件中的位置)
        // 3.创建一个适配器对象
        // 4.把listView和适配器绑定

        ArrayList<Map<String, Object>> valueLst = new ArrayList<>();
        for (int i = 0; i < _entranceList.size(); i++) {
            EntranceData data = _entranceList.get(i);

            // These keys match the from array given to SimpleAdapter, which maps name to R.id.name
            // and picture to R.id.picture; every row shows the launcher icon.
            Map<String, Object> map = new HashMap<>();
            map.put("name", data.name);
            map.put("picture", R.mipmap.ic_launcher);

            valueLst.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this.getContext(), valueLst,
                R.layout.item_entrance, new String[]{"name", "picture"},
                new int[]{R.id.name, R.id.picture});

        ListView listView = (ListView) findViewById(R.id.list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes _entranceList directly, which holds because valueLst is built
                // in the same order with no extra rows.
                EntranceData data = _entranceList.get(position);
                boolean isHotServer = cbIsOutSideHotServer.isChecked();
                // Passes gameKey, not the display name, as the project name.
                _listener.onEntrance(data.gameKey, isHotServer);
                EntranceListDialog.this.dismiss();
            }
        });

    }

    interface Listener {
        void onEntrance(String projectName, boolean isHotServer);
    }

    /**
     * Inner class, so each instance holds a reference to its dialog.
     */
    class EntranceData {
        public String name = "";
        public String gameKey = "";

        EntranceData(String name, String folderName) {
            this.name = name;
            this.gameKey = folderName;
        }
    }
}
