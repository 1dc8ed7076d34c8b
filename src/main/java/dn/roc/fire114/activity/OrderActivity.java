/*
 * Shows a checkout screen for one product. onCreate reads an item id and a source type from the
 * launching Intent and checks the stored user id, then asks the server for an order preview and
 * fills the screen from the returned product and address list. The first address is preselected.
 * selectAddress builds a pickable list from the same addressList, and tapping a row updates the
 * shown address and addid. colorDialog changes the shown color and colorIndex. The submit button
 * sends userid, id, addid, the remark text, the shown color text and from, so whatever these hold
 * at tap time is what gets ordered.
 */
package dn.roc.fire114.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.Address;
import dn.roc.fire114.data.NewOrderTotal;
import dn.roc.fire114.data.OrderRes;
import dn.roc.fire114.data.ShopDetail;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderActivity extends AppCompatActivity {

    /**
     * Set from the createOrder response when its status is 0; stays null until then.
     */
    private ShopDetail product;
    /**
     * Item id from the Intent extra "id"; it is -1 when the extra is absent, and onCreate then
     * closes the screen.
     */
    private int id;
    /**
     * Filled in onCreate from UserFunction; a userid of 0 or less is treated as not logged in.
     */
    private int userid = -1;
    private String userToken = "0";
    /**
     * Addresses from the createOrder response. selectAddress iterates this list, and its click
     * listener is attached only after the assignment, so the list is set whenever the picker can
     * open.
     */
    private List<Address> addressList;
    private LinearLayout addressesWrap;
    /**
     * Address id sent with submitOrder. It starts at 0, becomes the first address's id when the
     * preview loads, and is then replaced by any row picked in selectAddress.
     */
    private int addid = 0;
    private TextView color;
    private String[] colors;
    private LinearLayout colorWrap;
    /**
     * Index of the currently checked color. It is passed to colorDialog as the preselected item
     * and updated on each pick.
     */
    private int colorIndex = 0;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Value of the "type" extra, forwarded unchanged to both createOrder and submitOrder;
     * getStringExtra gives null if the extra is missing.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Both network calls need these credentials, so they are read before any request.
        userid = UserFunction.getUseridSimple(this);
        userToken = UserFunction.getUserToken(this);
        id = getIntent().getIntExtra("id", -1);
        from = getIntent().getStringExtra("type");
        // A missing id extra yields -1, so the screen closes without sending any request.
        if(id < 0) {
            Toast.makeText(this, "订单ID错误", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Without a logged-in user this opens the login screen and closes this one, so no
            // order preview is requested.
            if(userid <= 0) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 200);
                finish();
            } else {
                // The call is asynchronous: the views below are filled only when Retrofit delivers
                // the response on the main thread, and until then the layout defaults are shown.
                UserFunction.request2.createOrder(id, userToken, from).enqueue(new Callback<NewOrderTotal>() {
                    @Override
                    public void onResponse(Call<NewOrderTotal> call, Response<NewOrderTotal> response) {
                        // Status 0 means the preview succeeded; any other status shows the server
                        // message and closes the screen.
                        if(response.body().getStatus() == 0) {
                            product = response.body().getMsg().getProduct();
                            addressList = response.body().getMsg().getAddress();

                            TextView tv = (TextView) findViewById(R.id.order_needscore);
                            tv.setText(product.getScore() + " 通宝");

                            // With at least one address, the first is shown and its id becomes
                            // addid, so a submit without opening the picker uses that first
                            // address.
                            if(addressList.size() > 0) {
                                TextView tv2 = (TextView) findViewById(R.id.order_selectAddress);
                                tv2.setVisibility(View.GONE);
                                TextView name = (TextView) findViewById(R.id.order_username);
                                name.setText(addressList.get(0).getName());
                                TextView mobile = (TextView) findViewById(R.id.order_mobile);
                                mobile.setText(addressList.get(0).getMobile());
                                TextView address = (TextView) findViewById(R.id.order_address);
                                address.setText(addressList.get(0).getAddress());
                                addid = addressList.get(0).getId();
                                RelativeLayout address_addressWrap = (RelativeLayout) findViewById(R.id.order_addressWrap);
                                address_addressWrap.setVisibility(View.VISIBLE);
                                address_addressWrap.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        selectAddress();
                                    }
                                });
                            } else {
                                // With an empty list the address box is hidden, and a prompt is
                                // shown that opens the add-address screen with addid 0 and closes
                                // this screen.
                                RelativeLayout address_addressWrap = (RelativeLayout) findViewById(R.id.order_addressWrap);
                                address_addressWrap.setVisibility(View.GONE);
                                TextView notAddress = (TextView) findViewById(R.id.order_selectAddress);
                                notAddress.setVisibility(View.VISIBLE);
                                notAddress.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(OrderActivity.this, AddAddressActivity.class);
                                        intent.putExtra("addid", 0);
                                        startActivityForResult(intent, 200);
                                        finish();
                                    }
                                });
                            }

                            ImageView thumb = (ImageView) findViewById(R.id.order_thumb);
                            Glide.with(OrderActivity.this).load("https://media.example/products/" + product.getThumb()).into(thumb);

                            TextView title = (TextView) findViewById(R.id.order_title);
                            title.setText(product.getTitle());

                            TextView score = (TextView) findViewById(R.id.order_score);
                            score.setText(product.getScore() + "通宝");

                            // The subtitle view is made visible only for a non-empty subtitle;
                            // otherwise it keeps its layout visibility.
                            if(product.getSubtitle().length() > 0) {
                                TextView subtitle = (TextView) findViewById(R.id.order_subtitle);
                                subtitle.setText(product.getSubtitle());
                                subtitle.setVisibility(View.VISIBLE);
                            }

                            // The color row is shown only when the first color string is
                            // non-empty. A null or empty array throws inside the try, the catch
                            // prints the exception, and the rest of the screen still fills. In
                            // that case the color text keeps its layout value, which is what
                            // submit sends.
                            colors = product.getColors();
                            color = (TextView) findViewById(R.id.order_color);
                            try {
                                if (colors[0].length() > 0) {
                                    color.setText(colors[0]);
                                    colorWrap = (LinearLayout) findViewById(R.id.order_colorWrap);
                                    // The handler reads the colorIndex field at tap time, so
                                    // reopening the dialog checks the last picked color.
                                    colorWrap.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            colorDialog(colorIndex, colors);
                                        }
                                    });
                                    colorWrap.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                System.out.println(e);
                            }

                            TextView express = (TextView) findViewById(R.id.order_express);
                            // An express value above 0 is shown with a currency suffix; zero or
                            // below shows a fixed label instead.
                            if(product.getExpress() > 0) {
                                express.setText(product.getExpress() + "元");
                            } else {
                                express.setText("包邮");
                            }

                            TextView submit = (TextView) findViewById(R.id.order_submit);
                            submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The button is disabled before the request and enabled again
                                    // on a null body, a non-zero status or a network failure. This
                                    // stops a second tap from sending another order while one is
                                    // pending or after it succeeds.
                                    Toast.makeText(OrderActivity.this, "请勿重复点击，以免多扣通宝", Toast.LENGTH_LONG).show();
                                    view.setEnabled(false);
                                    // The remark comes from the EditText and the color from the
                                    // shown color text, both read at tap time, so the last choices
                                    // made on screen are what get sent.
                                    UserFunction.request.submitOrder(userid, id, addid, ((EditText)findViewById(R.id.order_beizhu)).getText().toString(), color.getText().toString(), from).enqueue(new Callback<OrderRes>() {
                                        @Override
                                        public void onResponse(Call<OrderRes> call, Response<OrderRes> response) {
                                            if(response.body() == null) {
                                                view.setEnabled(true);
                                                return;
                                            }
                                            Toast.makeText(OrderActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                                            // On status 0 the success screen opens and this one
                                            // closes, and the button stays disabled on that path.
                                            if(response.body().getStatus() == 0) {
                                                Intent intent = new Intent(OrderActivity.this, OrderSuccessActivity.class);
                                                startActivityForResult(intent, 200);
                                                finish();
                                            } else {
                                                view.setEnabled(true);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<OrderRes> call, Throwable t) {
                                            view.setEnabled(true);
                                        }
                                    });
                                }
                            });
                        } else {
                            // On a non-zero preview status the server message is shown and the
                            // screen closes.
                            Toast.makeText(OrderActivity.this, response.body().getMsg().toString(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<NewOrderTotal> call, Throwable t) {
                        // After a failed preview request the screen stays open with only its
                        // layout defaults.
                        Toast.makeText(OrderActivity.this, "错误，试试退出账号重新登陆", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        // The back button is wired whichever branch ran above, although some of those branches
        // have already called finish.
        ImageView back = (ImageView) findViewById(R.id.order_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Opens a single-choice dialog over colors with colorIndex checked. A pick stores its index in
     * the field, copies that string into the color view that submit reads, and dismisses the
     * dialog.
     */
    private void colorDialog(int colorIndex, String[] colors) {
        new QMUIDialog.CheckableDialogBuilder(this)
                .setCheckedIndex(colorIndex)
                .addItems(colors, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The qualified name is needed because the parameter colorIndex hides the
                        // field, and the parameter is captured by this inner class, so it cannot
                        // be assigned here.
                        OrderActivity.this.colorIndex = which;
                        color.setText(colors[which]);
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }
    /**
     * Rebuilds the address picker from addressList on every call. removeAllViews runs first so
     * repeated taps do not stack duplicate rows. Each address gets a one-pixel top border, a
     * tappable text block and an edit link, and a final border and an add-new link close the list.
     */
    private void selectAddress() {
        addressesWrap = (LinearLayout) findViewById(R.id.order_address_list);
        addressesWrap.removeAllViews();
        for (Address item : addressList) {
            TextView border = new TextView(this);
            border.setBackgroundColor(getResources().getColor(R.color.border));
            // A height of 1 makes a one-pixel horizontal rule across the full width.
            border.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            addressesWrap.addView(border);

            LinearLayout wrap = new LinearLayout(this);
            LinearLayout addressWrap = new LinearLayout(this);
            addressWrap.setOrientation(LinearLayout.VERTICAL);
            // Width 0 with weight 1 lets the text block take all the width left over after the
            // divider and the edit link.
            addressWrap.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            addressWrap.setPadding(30, 40, 30, 40);

            LinearLayout addressPerson = new LinearLayout(this);
            TextView name = new TextView(this);
            name.setText("收货人：" + item.getName());
            name.setTextSize(16);
            name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            addressPerson.addView(name);
            TextView mobile = new TextView(this);
            mobile.setText( item.getMobile());
            addressPerson.addView(mobile);
            addressWrap.addView(addressPerson);
            TextView address = new TextView(this);
            address.setText(item.getAddress());
            address.setPadding(0, 30, 0, 0);
            addressWrap.addView(address);
            // Each listener captures its own loop element. A tap copies that address into the
            // summary views, sets addid for submitOrder and hides the picker.
            addressWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView name = (TextView) findViewById(R.id.order_username);
                    name.setText(item.getName());
                    TextView mobile = (TextView) findViewById(R.id.order_mobile);
                    mobile.setText(item.getMobile());
                    TextView address = (TextView) findViewById(R.id.order_address);
                    address.setText(item.getAddress());
                    addid = item.getId();
                    addressesWrap.setVisibility(View.GONE);
                }
            });
            wrap.addView(addressWrap);

            TextView divider = new TextView(this);
            divider.setBackgroundColor(getResources().getColor(R.color.border));
            // Width 1 with a MATCH_PARENT height draws a vertical separator between the text block
            // and the edit link.
            divider.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            wrap.addView(divider);

            TextView edit = new TextView(this);
            edit.setText("编辑");
            edit.setPadding(30, 50, 30, 0);
            edit.setTextColor(getResources().getColor(R.color.colorPrimary));
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderActivity.this, AddAddressActivity.class);
                    // Passes this address's id to the add-address screen; the add-new links pass 0
                    // instead.
                    intent.putExtra("addid", item.getId());
                    startActivityForResult(intent, 200);
                    finish();
                }
            });
            wrap.addView(edit);

            addressesWrap.addView(wrap);
        }
        TextView border = new TextView(this);
        border.setBackgroundColor(getResources().getColor(R.color.border));
        border.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addressesWrap.addView(border);

        TextView addAddress = new TextView(this);
        addAddress.setText("添加新地址");
        addAddress.setTextSize(18);
        addAddress.setTextColor(getResources().getColor(R.color.colorPrimary));
        addAddress.setGravity(Gravity.CENTER);
        addAddress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderActivity.this, AddAddressActivity.class);
                intent.putExtra("addid", 0);
                startActivityForResult(intent, 200);
                finish();
            }
        });
        addressesWrap.addView(addAddress);

        // The picker becomes visible only after all rows are added, and a row tap hides it again.
        addressesWrap.setVisibility(View.VISIBLE);
    }
}
