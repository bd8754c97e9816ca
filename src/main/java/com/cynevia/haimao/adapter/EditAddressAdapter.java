/*
 * Shows the buyer's saved addresses in a ListView. Each row shows recipient name, mobile number,
 * and the full address built from province, city and country ids via AddressUtil plus the street
 * text. Row taps, delete taps and default-checkbox taps are passed by position to listeners the
 * caller sets. The edit link opens AddressForBuyerActivity directly with the record.
 * oldChoosePosition follows the last bound default row, so the default listener receives both the
 * tapped and the earlier default position.
 */
package com.cynevia.haimao.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.BuyerAddressBean;
import com.cynevia.haimao.ui.mine.AddressForBuyerActivity;
import com.cynevia.haimao.utils.AddressUtil;

import java.util.List;

public class EditAddressAdapter extends BaseAdapter {
    private List<BuyerAddressBean.DataListBean> list;
    private DeleteAddressListener deleteAddressListener;
    private DefaultChooseListener defaultChooseListener;
    private OnItemClickListener onItemClickListener;
    /**
     * Position of the last row bound with isDefault == 1; -1 until such a row is drawn. It tracks
     * bound rows only, so a default address not yet scrolled into view is unknown here.
     */
    private int oldChoosePosition = -1;

    public interface DeleteAddressListener {
        void onDeleteAddressListener(int position);
    }

    public interface DefaultChooseListener {
        void onDefaultChooseClick(CheckBox checkBox, int position, int oldPosition);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public void updateData(List<BuyerAddressBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final EditAddressViewHolder editAddressViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_address_item_ayout, parent, false);
            editAddressViewHolder = new EditAddressViewHolder(convertView);
            convertView.setTag(editAddressViewHolder);
        } else {
            editAddressViewHolder = (EditAddressViewHolder) convertView.getTag();
        }
        // Listeners are set again on every bind so a recycled row reports its current position,
        // not the one it was first drawn for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        // Prefixes the name with the Chinese label for recipient: a name X shows as "收件人：X"; the
        // mobile line below does the same with its own label.
        editAddressViewHolder.userName.setText(String.format("收件人：%s", list.get(position).getName()));
        // Region text and street address are joined with no separator: region "AB" and street "C"
        // show as "ABC".
        editAddressViewHolder.address.setText(String.format("%s%s",
                AddressUtil.getInstance().getAddressById(editAddressViewHolder.address.getContext(), list.get(position).getProvinceId(),
                        list.get(position).getCityId(), list.get(position).getCountryId()), list.get(position).getAddress()));
        editAddressViewHolder.deleteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteAddressListener != null) {
                    deleteAddressListener.onDeleteAddressListener(position);
                }
            }
        });
        editAddressViewHolder.mobile.setText(String.format(" 手机号：%s", list.get(position).getMobile()));
        editAddressViewHolder.editAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑地址
                Intent intent = new Intent(parent.getContext(), AddressForBuyerActivity.class);
                Bundle bundle = new Bundle();
                // The edit screen gets the record as a Serializable inside a Bundle, both under
                // "editAddress"; DataListBean is Serializable.
                bundle.putSerializable("editAddress", list.get(position));
                intent.putExtra("editAddress", bundle);
                parent.getContext().startActivity(intent);
            }
        });
        // Only isDefault == 1 marks the default; any other value leaves the box unchecked.
        if (list.get(position).getIsDefault() == 1) {
            editAddressViewHolder.checkBox.setChecked(true);
            oldChoosePosition = position;
        } else {
            editAddressViewHolder.checkBox.setChecked(false);
        }
        // Passes the checkbox, this position and oldChoosePosition as read at click time, which is
        // -1 if no default row has been bound yet.
        editAddressViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (defaultChooseListener != null) {
                    defaultChooseListener.onDefaultChooseClick(editAddressViewHolder.checkBox, position, oldChoosePosition);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views, looked up once per inflated row.
     */
    class EditAddressViewHolder {
        public TextView userName;
        public TextView mobile;
        public TextView address;
        public CheckBox checkBox;
        public TextView editAddress;
        public LinearLayout deleteAddress;

        public EditAddressViewHolder(View itemView) {
            userName = itemView.findViewById(R.id.txt_user_name);
            mobile = itemView.findViewById(R.id.txt_user_mobile);
            address = itemView.findViewById(R.id.txt_item_address);
            checkBox = itemView.findViewById(R.id.check_address);
            editAddress = itemView.findViewById(R.id.item_edit_address);
            deleteAddress = itemView.findViewById(R.id.item_delete_address);
        }
    }

    public void setDeleteAddressListener(DeleteAddressListener deleteAddressListener) {
        this.deleteAddressListener = deleteAddressListener;
    }

    public void setDefaultChooseListener(DefaultChooseListener defaultChooseListener) {
        this.defaultChooseListener = defaultChooseListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
