/*
 * List row that shows a stored place's name and address, with a two-tap delete button that is
 * hidden for fixed rows. The first tap on the button swaps its icon and shows a toast asking for
 * another tap; any later tap reports the row to the delete listener. The entity's coordinates,
 * address and name are cached in fields and written back into it by getData.
 */
package com.hn.travelyunnan.widget.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.entity.StoreEty;

public class StoreItemView extends LinearLayout implements View.OnClickListener {
    public interface OnItemDeleteListener {
        void onStoreItemDelete(View itemView);
    }

    public static final int STATE_PREPARE_DELETE = 0;
    public static final int STATE_CONFIRM_DELETE = 1;

    private TextView mLocationTv;
    private ImageView mDeleteIv;
    private TextView mStoreNameTv;
    /**
     * Starts at prepare and moves to confirm on the first tap; nothing in the class moves it back.
     */
    private int state = STATE_PREPARE_DELETE;
    private OnItemDeleteListener listener;

    private StoreEty data;
    //当前选中的坐标值
    private float longitude;
    private float latitude;
    private String address;
    private String name;
    //当前控件是否固定，即不可删除
    private boolean isFixed;

    public StoreItemView(Context context, StoreEty data, boolean isFixed) {
        super(context);
        // Must run before initializeView, which reads data for the labels. store must not be null,
        // because setData reads from it directly.
        setData(data);
        this.isFixed = isFixed;
        initializeView(context);
    }

    private void initializeView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.list_item_compile_route_store, this, true);

        mLocationTv = findViewById(R.id.mStoreItemLocationTv);
        // The constructor data fills the labels and, through setData, the coordinate, address and
        // name fields.
        mLocationTv.setText(data.getAddress());
        mDeleteIv = findViewById(R.id.mStoreItemDeleteIv);
        mDeleteIv.setOnClickListener(this);
        //不可删除，隐藏按钮
        if (isFixed) {
            mDeleteIv.setVisibility(GONE);
        }
        mStoreNameTv = findViewById(R.id.mStoreItemNameEt);
        mStoreNameTv.setText(data.getName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mStoreItemDeleteIv) {
            if (state == STATE_PREPARE_DELETE) {
                state = STATE_CONFIRM_DELETE;
                mDeleteIv.setImageResource(R.mipmap.ic_delete_2);
                Toast.makeText(getContext(), "再次点击删除", Toast.LENGTH_SHORT).show();
            } else if (state == STATE_CONFIRM_DELETE) {
                if (listener != null) {
                    listener.onStoreItemDelete(this);
                }
            }
        }
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Only the entity and the cached fields change; the labels keep the text they were given at
     * construction.
     */
    public void setData(StoreEty store) {
        this.data = store;
        this.longitude = store.getLongitude();
        this.latitude = store.getLatitude();
        this.address = store.getAddress();
        this.name = store.getName();
    }

    /**
     * Copies the cached fields into the entity and returns that same object, not a copy. If no
     * entity is held, a new one with id "0" is made first.
     */
    public StoreEty getData() {
        //拼装数据返回
        if (data == null) {
            data = new StoreEty();
            data.setId("0");
        }
        data.setLongitude(longitude);
        data.setLatitude(latitude);
        data.setName(name);
        data.setAddress(address);
        return data;
    }
}
