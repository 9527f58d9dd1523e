/* Stand-in for the ExplosionField effect library (not served): a view laid over the activity's content;
 * explode(view) makes the view burst out (it grows and fades in a short animation) and then vanish. */
package tyrantgit.explosionfield;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ExplosionField extends View {

    private static final long EXPLODE_TIME = 300;

    private ExplosionField(Context context) {
        super(context);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ExplosionField field = new ExplosionField(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(field,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(View view) {
        view.animate().scaleX(1.5f).scaleY(1.5f).alpha(0f).setDuration(EXPLODE_TIME)
                .withEndAction(() -> view.setVisibility(View.INVISIBLE));
    }
}
