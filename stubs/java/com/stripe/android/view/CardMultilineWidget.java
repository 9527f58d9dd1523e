/* Stand-in for the Stripe SDK (a payment service that cannot run here): a vertical layout of three
 * text fields, the card number (child 0), expiry as MM/YY (child 1) and CVC (child 2). getCard()
 * returns the card typed into them, or null while they do not hold a complete card. */
package com.stripe.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

public class CardMultilineWidget extends LinearLayout {

    private final EditText numberInput;
    private final EditText expiryInput;
    private final EditText cvcInput;

    public CardMultilineWidget(Context context) {
        this(context, null);
    }

    public CardMultilineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        numberInput = addInput(context, "Card number");
        expiryInput = addInput(context, "MM/YY");
        cvcInput = addInput(context, "CVC");
    }

    private EditText addInput(Context context, String hint) {
        EditText input = new EditText(context);
        input.setHint(hint);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return input;
    }

    /** Null unless the number has 12 to 19 digits, the expiry is MM/YY and the CVC 3 or 4 digits. */
    public Card getCard() {
        String number = numberInput.getText().toString().replace(" ", "");
        String[] expiry = expiryInput.getText().toString().split("/");
        String cvc = cvcInput.getText().toString().trim();
        if (!number.matches("\\d{12,19}") || expiry.length != 2 || !cvc.matches("\\d{3,4}")
                || !expiry[0].trim().matches("\\d{1,2}") || !expiry[1].trim().matches("\\d{2}")) {
            return null;
        }
        int month = Integer.parseInt(expiry[0].trim());
        if (month < 1 || month > 12) {
            return null;
        }
        return new Card(number, month, 2000 + Integer.parseInt(expiry[1].trim()), cvc);
    }
}
