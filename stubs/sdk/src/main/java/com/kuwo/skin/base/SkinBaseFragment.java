/* Replacement for the kuwo skin loader (small outside library): base of fragments whose views follow
 * the skin. With no skin package ever loaded there is nothing to re-apply, so it adds nothing to the
 * support library's Fragment (see README). */
package com.kuwo.skin.base;

import android.support.v4.app.Fragment;

public class SkinBaseFragment extends Fragment {
}
