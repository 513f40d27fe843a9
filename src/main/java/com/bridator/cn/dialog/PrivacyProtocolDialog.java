/*
 * Full-screen dialog that shows the privacy text with two tappable ranges and an agree button.
 * Each range opens an in-app web view on an address taken from remote config, with a built-in
 * address used when config gives none. Agreeing stores a preference and dismisses. Both ranges
 * share a static lastClickTime, so a second tap on either link within one second of the last
 * accepted one is ignored.
 */
package com.bridator.cn.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ad.adcaffe.adview.customtabs.WebviewActivity;
import com.tormerio.app.framework.HSApplication;
import com.lannotix.ads.RemoteConfig;
import com.lannotix.ads.InterProcessPreferences;
import com.bridator.cn.R;
import com.bridator.cn.base.BaseFullScreenDialogFragment;

public class PrivacyProtocolDialog extends BaseFullScreenDialogFragment  {
  public ViewGroup rootView;
  /**
   * Static, so the one-second guard spans both links and every instance of the dialog. It starts
   * at zero, so the first tap always passes.
   */
  public static long lastClickTime = 0L;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching; the fragment adds the returned view itself.
    rootView = ((ViewGroup) inflater.inflate(R.layout.dialog_privacy_protocol, container, false));
    TextView content = rootView.findViewById(R.id.privacy_content);
    Button agreePrivacy = rootView.findViewById(R.id.agree_privacy);
    agreePrivacy.setOnClickListener((v) -> {
      // dismissAllowingStateLoss avoids an exception when the tap arrives after the host has saved
      // its state.
      // The same flag MiningActivity reads to tell a first launch.
      InterProcessPreferences.getInstance().putBoolean("firstEnter", false);
      this.dismissAllowingStateLoss();
    });

    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(getResources().getString(R.string.privacy_dialog_content));
    ClickableSpan termsClick = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        long curTime = System.currentTimeMillis();
        // Example: a tap at 5000 ms opens the page, a tap at 5800 ms is dropped (800 is not over
        // 1000), and a tap at 6100 ms opens it again.
        if (curTime - lastClickTime > 1000L) {
          lastClickTime = curTime;
          openTermsOfService();
        }

      }
    };
    // The offsets index into the privacy_dialog_content text and must follow it if that text
    // changes. An end past its length makes setSpan throw.
    builder.setSpan(termsClick, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    builder.setSpan(new UnderlineSpan(), 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0082e3")), 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ClickableSpan privacyClick = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime > 1000L) {
          lastClickTime = curTime;
          openPrivacyPolicy();
        }

      }
    };
    builder.setSpan(privacyClick, 24, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    builder.setSpan(new UnderlineSpan(), 24, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0082e3")), 24, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    content.setText(builder);
    // Without LinkMovementMethod, taps on the text never reach the ClickableSpan handlers.
    content.setMovementMethod(LinkMovementMethod.getInstance());
    return rootView;
  }

  public final void openTermsOfService() {
    // TextUtils.isEmpty treats null and empty alike, so either result from config falls back to
    // the built-in address.
    String destinationStr = RemoteConfig.getString("http://cdn.vendor.example/docs/terms-of-service.html", new String[]{"Application", "Modules", "ServiceURL"});
    if (!TextUtils.isEmpty(destinationStr)) {
    } else {
      destinationStr = "http://cdn.vendor.example/docs/terms-of-service.html";
    }

    Intent intent = new Intent(HSApplication.getContext(), WebviewActivity.class);
    // The intent is built on the application context, so it carries NEW_TASK. The address goes in
    // the "extra.url" extra.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("extra.url", Uri.parse(destinationStr).toString());
    this.startActivity(intent);
  }

  /**
   * Same flow as openTermsOfService, but it reads the PrivacyURL config path.
   */
  public final void openPrivacyPolicy() {
    String destinationStr = RemoteConfig.getString("http://cdn.vendor.example/docs/privacy.html", new String[]{"Application", "Modules", "PrivacyURL"});
    if (!TextUtils.isEmpty(destinationStr)) {
    } else {
      destinationStr = "http://cdn.vendor.example/docs/privacy.html";
    }

    Intent intent = new Intent(HSApplication.getContext(), WebviewActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("extra.url", Uri.parse(destinationStr).toString());
    this.startActivity(intent);
  }

}
