/*
 * Shows a product's parameters as name/value rows in a list. newInstance puts the product id into
 * the arguments, onCreate reads it back, and onCreateView builds the list and, when an id was
 * given, requests the parameters off the main thread. A successful response goes to the inner
 * adapter, which first folds rows that share a property name id into one row and then redraws the
 * list; any other result code is shown as a toast.
 */
package com.cynevia.haimao.fragments.mall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.ProductParameterBean;
import com.cynevia.haimao.fragments.BaseFragment;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.ListViewForScrollView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 产品参数
 */
public class ProductParameterFragment extends BaseFragment {

  /**
   * Argument key shared by newInstance and onCreate; both must use the same key for the id to be
   * read back from the fragment's arguments.
   */
  private static final String ARG_PRODUCT_ID = "param1";
  private ListViewForScrollView listView;
  /**
   * Stays -1 when no arguments were set, which onCreateView treats as no product and skips the
   * request.
   */
  private int productId = -1;
  private View view;
  private ProductListInfoAdapter adapter;
  ProductParameterBean productParameterBean;


  public ProductParameterFragment() {
    // Required empty public constructor
  }

  public static ProductParameterFragment newInstance(int id) {
    ProductParameterFragment fragment = new ProductParameterFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_PRODUCT_ID, id);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      productId = getArguments().getInt(ARG_PRODUCT_ID);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Kept in view so that getContentView returns this same inflated layout.
    view = inflater.inflate(R.layout.fragment_product_parameter, container, false);
    init();
    if (productId != -1) {
      loadData(productId);
    }
    return view;
  }

  private void init() {
    listView = findView(R.id.product_pic_list_view);
    adapter = new ProductListInfoAdapter();
    listView.setAdapter(adapter);
  }


  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
  }

  private void loadData(int productId) {
    // The request runs on the io scheduler and its result is delivered on the main thread, so
    // onNext can update the adapter and show a toast directly.
    Network.getApi().getProductProperty(productId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<ProductParameterBean>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(ProductParameterBean productParameterBean) {
            KLog.e("ProductParameterBean",productParameterBean.toString());
            // Only code 200 reaches the adapter; on any other code the list keeps whatever it
            // showed before.
            if (productParameterBean.getResultCode() == 200) {
              adapter.update(productParameterBean);
            }else {
              Toast.makeText(getContext(), productParameterBean.getMsg(), Toast.LENGTH_SHORT).show();
            }
          }
        });
  }

  @Override
  public View getContentView() {
    return view;
  }

  /**
   * Backs the list with a single bean whose data list update edits in place; getCount and getView
   * then read that same list.
   */
  class ProductListInfoAdapter extends BaseAdapter {
    ProductParameterBean productParameterBean;

    public void update(ProductParameterBean productParameterBean) {
      // A null bean or list is ignored, leaving the previous rows displayed.
      if (productParameterBean == null || productParameterBean.getDataList() == null) {
        return;
      }
      // Merge entries with the same property name into the first one, joining their values
      for (int i = 0; i < productParameterBean.getDataList().size(); i++) {
        if (i > 0) {
          for (int j = 0; j < i; j++) {
            // Each row is compared with every earlier row by property name id. Example: for rows
            // (1,"red"), (2,"M"), (1,"blue"), at i=2 the third row matches the first, which
            // becomes "red  blue", and the third row is removed, leaving two rows.
            if (productParameterBean.getDataList().get(i).getPropertyNameId() == productParameterBean.getDataList().get(j).getPropertyNameId()) {
              // The append is skipped when the earlier value already contains this one as a
              // substring, so a repeated "red" is not doubled, and neither is "red" after "dark
              // red".
              if (!productParameterBean.getDataList().get(j).getPropertyValue().contains(productParameterBean.getDataList().get(i).getPropertyValue())) {
                productParameterBean.getDataList().get(j).setPropertyValue(String.format("%s  %s", productParameterBean.getDataList().get(j).getPropertyValue(), productParameterBean.getDataList().get(i).getPropertyValue()));
              }
              // Removing shifts the later rows down one place, and i-- makes the outer loop
              // revisit that index.
              productParameterBean.getDataList().remove(i);
              i--;
            }
          }
        }
      }

      // Stored only after merging, so getCount and getView see the folded list.
      this.productParameterBean = productParameterBean;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      // Returns zero rows until update has stored a bean with a list, so getView is never asked to
      // read a null bean.
      if (productParameterBean != null && productParameterBean.getDataList() != null) {
        KLog.e("count", "count  = " + productParameterBean.getDataList().size());
        return productParameterBean.getDataList().size();
      }
      return 0;
    }

    @Override
    public Object getItem(int position) {
      // Neither item nor id lookup is backed by data; rows are drawn only through getView.
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ParameterViewHolder viewHolder;
      KLog.e("getView ","getVIew");
      // Inflates a row and caches its two text views only for a new row; recycled rows reuse the
      // holder saved in their tag.
      if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_parameters_item_layout, parent, false);
        viewHolder = new ParameterViewHolder();
        viewHolder.txtKey = convertView.findViewById(R.id.txt_key);
        viewHolder.txtValue = convertView.findViewById(R.id.txt_value);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ParameterViewHolder) convertView.getTag();
      }
      viewHolder.txtKey.setText(productParameterBean.getDataList().get(position).getPropertyName());
      viewHolder.txtValue.setText(productParameterBean.getDataList().get(position).getPropertyValue());
      return convertView;
    }

    class ParameterViewHolder {
      private TextView txtKey;
      private TextView txtValue;
    }
  }
}
