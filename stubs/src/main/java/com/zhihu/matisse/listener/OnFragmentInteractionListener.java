// Stand-in for Matisse (com.zhihu.matisse), used because no registry serves it.
package com.zhihu.matisse.listener;

public interface OnFragmentInteractionListener {
    void onClick();
}
