/*
 * Base fragment that inflates a shared layout holding a view flipper and a view stub for the page
 * content, and wires a refresh control to the subclass's refresh. The three page constants name
 * the progress, content and error pages described above for subclasses. Subclasses implement
 * refresh and use the stub and flipper fields.
 */
package com.orange.w2paris.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ViewFlipper;

import com.orange.w2paris.R;
import com.orange.w2paris.fragments.items.AbstractTabFragment;

/**
 * 辅助显示三个页面的View:
 * 正文，加载进度条，网络请求错误导致的错误界面
 */
public abstract class PBaseRefreshableFragment extends AbstractTabFragment {

    protected static final int PROGRESS_PAGE = 0;
    protected static final int CONTENT_PAGE = 1;
    protected static final int ERROR_PAGE = 2;
    protected ViewStub mainContent;
    protected ViewFlipper vfContent;
    /**
     * Starts true and is reset to true on every refresh tap; this class never sets it false.
     */
    protected boolean isToGetFromServer = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.base_refreshable_fragment_layout, container, false);
        mainContent = (ViewStub) view.findViewById(R.id.main_content);//内容
        vfContent = (ViewFlipper) view.findViewById(R.id.vf_content);//切换
        view.findViewById(R.id.tvRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before calling refresh so the subclass already sees it set
                // when refresh runs.
                isToGetFromServer = true;
                refresh();
            }
        });
        return view;
    }

    public abstract void refresh();
}
