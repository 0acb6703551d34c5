/*
 * Lists every string resource whose name starts with "icon_" in a searchable grid, so a name can
 * be copied to the clipboard or shared. initExtra wires the search box to the adapter, then an
 * AsyncTask collects the resources by reflection on R.string off the main thread and hands the
 * list to the adapter in onPostExecute. The adapter keeps the full list and a filtered copy, and
 * each change of list or query rebuilds that copy and posts a refresh. Tapping a cell copies its
 * name and opens a sheet offering to share it through AtomShareActivity.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomIconFont;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.common.AtomActionSheetDialog;
import mivevan.android.FAtomKitAndroid.plugins.AtomShare.AtomShareActivity;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.context.RunningPageStack;
import mivevan.android.uikit.iconfont.IconFontTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AtomIconFontActivity extends BaseActivity {
    //iconfont搜索组件
    public SearchView searchView;
    //iconfont列表
    public GridView gridView;
    //适配器类
    public IconfontAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.atom_layout_icon_font;
    }

    @Override
    public void initExtra() {
        //设置标题
        setHeader("IconFont");
        //寻找searchView
        searchView = findViewById(R.id.L);
        // Keeping the field expanded and then clearing focus shows the search box open without it
        // taking focus when the page appears.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        searchView.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        //寻找grigView
        gridView = findViewById(R.id.aX);
        // The adapter must exist before the query listener is set, because onQueryTextChange uses
        // it. It starts empty until the background load finishes.
        adapter = new IconfontAdapter(AtomIconFontActivity.this);
        gridView.setAdapter(adapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting needs no extra work because filtering already follows every change of
                // text. Returning true marks the event handled.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke refilters, and clearing the text brings back the full list.
                adapter.setQuery(newText);
                return true;
            }
        });
        // Paired with dismissMessage in updateAdapter, which runs once the list has been loaded.
        showMessage("");
        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                // params is the empty Void array passed to execute, and loadIconFonts does not
                // read it.
                return loadIconFonts((Void[]) params);
            }

            @Override
            public void onPostExecute(Object o) {
                // onPostExecute runs on the main thread, so the message is dismissed and the
                // adapter's list is replaced there.
                updateAdapter((List<IconFontBean>) o);
            }

            public List<IconFontBean> loadIconFonts(Void... voids) {
                List<IconFontBean> iconFontBeanList = new ArrayList<>();
                //反射获取R.string类下的所有filed
                Field[] fields = R.string.class.getDeclaredFields();
                if (fields == null || fields.length <= 0) {
                    return iconFontBeanList;
                }
                for (Field field : fields) {
                    if (field != null) {
                        // Only names with the "icon_" prefix are kept. A field named icon_home
                        // becomes a bean named icon_home, and other string fields are skipped.
                        if (field.getName() != null && field.getName().startsWith("icon_")) {
                            IconFontBean bean = new IconFontBean();
                            bean.name = field.getName();
                            //filed.getInt通过反射调用方法获取field的值
                            try {
                                // R.string fields are static, so the object passed to getInt is
                                // ignored. If access fails, resId stays 0 but the bean is still
                                // added.
                                bean.resId = field.getInt(R.string.class);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                            iconFontBeanList.add(bean);
                        }
                    }
                }
                return iconFontBeanList;
            }

            public void updateAdapter(List<IconFontBean> iconFontBeans) {
                dismissMessage();
                adapter.setBeans(iconFontBeans);
            }
        }.execute(new Void[0]);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }

    /**
     * Pairs a string resource id with its field name. The name is what the grid shows, searches
     * and copies.
     */
    public static class IconFontBean {
        public int resId;
        public String name;
    }


    public static class ViewHolder {

        //iconView
        public IconFontTextView iconView;
        //iconfont名称
        public TextView titleView;
        public Context context;

        /**
         * Runs once for each newly inflated cell. The click listener keeps this holder, so after
         * the cell is reused it still acts on whatever title was bound last.
         */
        public void bindViews(View view, Context context) {
            this.context = context;
            this.iconView = view.findViewById(R.id.ce);
            this.titleView = view.findViewById(R.id.cf);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(ViewHolder.this);
                }
            });
        }

        public void bindData(IconFontBean bean) {
            if (bean != null) {
                // The resource's string value is rendered by the IconFontTextView, and the field
                // name appears beneath it as the title.
                this.iconView.setText(context.getResources().getString(bean.resId));
                this.titleView.setText(bean.name);
            }
        }

        //复制Item的事件
        public static void onItemClick(ViewHolder holder) {
            holder.showCopyDialog();
        }

        //复制Item的实际方法
        private void showCopyDialog() {
            if (titleView != null && titleView.getText() != null) {
                // The text copied is the title, which is the field name, not the resource's string
                // value.
                AtomUtil.copyToClipboard(titleView.getContext(), titleView.getText().toString());

                AtomActionSheetDialog dialog = new AtomActionSheetDialog(titleView.getContext());
                dialog.setTitleText("iconfont名已copy到剪切板");
                dialog.addItem("分享", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setType("text/plain");
                        intent.setClass(v.getContext(), AtomShareActivity.class);
                        // The title is read when the share item is tapped, so it matches the cell
                        // that opened the dialog.
                        intent.putExtra(Intent.EXTRA_TEXT, titleView.getText().toString());
                        intent.putExtra(Intent.EXTRA_TITLE, "iconfont名");
                        v.getContext().startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    public class IconfontAdapter extends BaseAdapter {
        public Context context;
        public String query;
        public List<IconFontBean> beans;
        public List<IconFontBean> filteredBeans;

        /**
         * Starting with an empty list makes filteredBeans non-null before setBeans is called.
         */
        public IconfontAdapter(Context context) {
            this.context = context;
            this.beans = new ArrayList<>();
            applyFilter();
        }

        public void setBeans(List<IconFontBean> beans) {
            this.beans = beans;
            applyFilter();
        }

        public void setQuery(String query) {
            this.query = query;
            applyFilter();
        }

        /**
         * A non-empty query keeps beans whose name contains it, matching case, so "arr" keeps
         * icon_arrow but not icon_Arrow. A null or empty query copies all beans.
         */
        public void applyFilter() {
            if (!TextUtils.isEmpty(query)) {
                filteredBeans = new ArrayList<>();
                for (IconFontBean bean : beans) {
                    if (bean != null && bean.name != null && bean.name.contains(query)) {
                        filteredBeans.add(bean);
                    }
                }
            } else {
                filteredBeans = new ArrayList<>(beans);
            }
            // The refresh is posted to the UI thread of the top activity in RunningPageStack, so
            // callers need not be on the main thread.
            RunningPageStack.getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IconfontAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return filteredBeans != null ? filteredBeans.size() :0;
        }

        @Override
        public Object getItem(int position) {
            return filteredBeans != null && position >=0 && position < filteredBeans.size() ? filteredBeans.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated and stores its holder as the view tag. A recycled cell reuses
            // that holder and only rebinds data.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.atom_layout_icon_font_item, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.bindViews(convertView, context);
                holder.bindData(filteredBeans.get(position));
                convertView.setTag(holder);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.bindData(filteredBeans.get(position));
            }
            return convertView;
        }


        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // There is one cell layout, so there is one view type, numbered 0.
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return filteredBeans.isEmpty();
        }
    }
}
