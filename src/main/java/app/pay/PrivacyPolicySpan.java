/*
 * A clickable span that opens the privacy-policy page in WebviewActivityPlus, passing the address
 * through Hosts.url as the "url" extra, and drawn without an underline so it reads as colored
 * text.
 */
package app.pay;

import app.config.Hosts;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obbevel.scanner.webview.WebviewActivityPlus;

public final class PrivacyPolicySpan extends ClickableSpan {
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(view.getContext(), WebviewActivityPlus.class);
        intent.putExtra("url", Hosts.url("https://www.scanner-app.example/html/privacy-policy-scanner.html"));
        view.getContext().startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
