/*
 * Chooser dialog with two payment options, ali and weixin, each selectable through its row layout
 * or its radio button. builder() wires only the option clicks. builderOrderPay() also fetches the
 * title, confirm and cancel views, sizes the card, shows the title and bottom bars and preselects
 * ali. Both builders inflate the same layout and replace any earlier Dialog. Every click goes to
 * the single onClick, which checks the chosen radio and unchecks the other, and on confirm reports
 * a payType to the listener before dismissing.
 */
package com.cynevia.haimao.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;

public class PayDialog implements View.OnClickListener{
    private Context context;
    private Dialog dialog;
    private LinearLayout bottomLayout;
    private TextView title;
    private TextView positive;
    private TextView negative;
    private Display display;
    private RelativeLayout cardView;
    private LinearLayout titleLayout;
    private RelativeLayout weixin_layout, alipay_layout;
    private RadioButton aliRadioButton, weixinRadioButton;
    /**
     * May be set after either builder; it is read only when the confirm view is clicked.
     */
    private OnAliPayClickListener onAliPayClickListener;

    public PayDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PayDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.pay_dialog_layout, null);
        alipay_layout  = view.findViewById(R.id.zfb_layout);
        weixin_layout = view.findViewById(R.id.weixin_layout);
        aliRadioButton = view.findViewById(R.id.pay_zfb);
        weixinRadioButton = view.findViewById(R.id.pay_weixin);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // In this variant positive and negative stay null and get no handlers, so clicks only
        // toggle the selection.
        alipay_layout.setOnClickListener(this);
        weixin_layout.setOnClickListener(this);
        aliRadioButton.setOnClickListener(this);
        weixinRadioButton.setOnClickListener(this);
        return this;
    }
    public PayDialog  builderOrderPay(){
        View view = LayoutInflater.from(context).inflate(R.layout.pay_dialog_layout, null);
        title     = view.findViewById(R.id.pay_title);
        positive  = view.findViewById(R.id.enter_pay);
        negative  = view.findViewById(R.id.cancel_pay);
        cardView  = view.findViewById(R.id.pay_card_view);
        bottomLayout = view.findViewById(R.id.pay_bottom_layout);
        titleLayout   = view.findViewById(R.id.pay_title_layout);
        aliRadioButton = view.findViewById(R.id.pay_zfb);
        weixinRadioButton = view.findViewById(R.id.pay_weixin);
        alipay_layout  = view.findViewById(R.id.zfb_layout);
        weixin_layout = view.findViewById(R.id.weixin_layout);
        dialog = new Dialog(context, R.style.AlertDialogStyle);

        dialog.setContentView(view);
        // Card width is 65% of the display width; a display 1080 pixels wide gives (int)(702.0) =
        // 702 pixels, with height wrapping content.
        cardView.setLayoutParams(new FrameLayout.LayoutParams( (int) (display.getWidth() * 0.65), FrameLayout.LayoutParams.WRAP_CONTENT) );
        addListener();
        titleLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        return this;
    }

    public void setCancelable(boolean cancelable){
        dialog.setCancelable(cancelable);
    }

    private void addListener(){

        positive.setOnClickListener(this);
        negative.setOnClickListener(this);
        aliRadioButton.setOnClickListener(this);
        weixinRadioButton.setOnClickListener(this);
        // Preselecting ali means a confirm with no option touched reports payType 1.
        aliRadioButton.setChecked(true);
        alipay_layout.setOnClickListener(this);
        weixin_layout.setOnClickListener(this);
    }


    /**
     * Returns null until one of the builders has run.
     */
    public Dialog getDialog(){
        return this.dialog;
    }
    public void show() {
        dialog.show();
    }
    public void dismiss() { dialog.dismiss(); }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zfb_layout:
            case R.id.pay_zfb:
                // Row and radio clicks share a case, so either target selects the same option; the
                // other radio is unchecked explicitly so only one stays checked.
                weixinRadioButton.setChecked(false);
                aliRadioButton.setChecked(true);
                break;
            case R.id.weixin_layout:
            case R.id.pay_weixin:
                aliRadioButton.setChecked(false);
                weixinRadioButton.setChecked(true);
                break;
            case R.id.cancel_pay:
                dismiss();
                break;
            case R.id.enter_pay:
                // Any state other than ali checked, including neither checked, reports payType 2.
                if(aliRadioButton.isChecked()){
                    if (onAliPayClickListener != null) {
                        onAliPayClickListener.onClickAliPay(1);
                    }
                }else{
                    if (onAliPayClickListener != null) {
                        onAliPayClickListener.onClickAliPay(2);
                    }
                }
                // The dialog closes after confirm even when no listener is set.
                dismiss();
                break;
        }
    }

    public void setOnAliPayClickListener(OnAliPayClickListener onAliPayClickListener) {
        this.onAliPayClickListener = onAliPayClickListener;
    }

    public interface OnAliPayClickListener{
        public void onClickAliPay(int payType);
    }

}
