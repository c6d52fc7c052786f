/*
 * Fragment that shows editable share text, a preview image and two rows of target buttons, then
 * sends the content through share providers. newInstance copies the arguments and the item list.
 * onCreate drops items whose provider is missing or, for action items, unauthorized; it also wires
 * the callback listener and starts resolving the image URL. onCreateView then builds the buttons.
 * ShareClickListener and ShareCallbackListener drive sharing, toggling and authorization through
 * package-private fields and methods, and the activity result stays cancelled until a share path
 * sets OK.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.PlainTextProvider;
import com.torvonix.android.common.share.provider.WeixinProvider;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.common.share.provider.qzone.QZoneProvider;
import com.torvonix.android.common.share.provider.sinaweibo.SinaWeiboProvider;
import com.torvonix.android.common.share.provider.tencentweibo.TencentWeiboProvider;
import com.torvonix.android.zdcalendar.CustomAuthorizeActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.NotificationQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShareDialogFragment extends Fragment {
   private View rootView;
   /**
    * Items in display order. Action items share immediately when tapped; the others are toggled as
    * checked and shared together on send. After onCreate no entry is null.
    */
   List<ShareItem> shareItems;
   private String siteUrl;
   private String secondTitle;
   private Bitmap previewBitmap;
   private String extraText;
   private String shareText;
   /**
    * Image URL from the arguments; null means there is no image and no resolve task is started.
    */
   String imageUrl;
   /**
    * Filled in by ResolveImageUrlTask; shareToAll prefers it over imageUrl.
    */
   String resolvedImageUrl;
   String typeForLog;
   private NotificationQueue toaster;
   Context context;
   private EditText shareContentView;
   private View.OnClickListener clickListener;
   private ShareListener shareCallback;
   /**
    * Null when there is no image URL; the send handler checks its status to tell a failed
    * resolution from one still running.
    */
   AsyncTask<Void, Void, Void> imageUrlTask;
   /**
    * Set true by the send click and read by ResolveImageUrlTask to decide whether to share once
    * resolution ends.
    */
   boolean pendingImageShare;

   /**
    * The listeners are created here so they exist before onCreate registers shareCallback with the
    * providers and onCreateView attaches clickListener.
    */
   public ShareDialogFragment() {
      this.pendingImageShare = false;
      this.shareCallback = new ShareCallbackListener(this);
      this.clickListener = new ShareClickListener(this);
   }

   /**
    * The fallback is used when the key is absent; e.g. a missing "text" gives "".
    */
   private static String getBundleString(Bundle args, String key, String fallback) {
      String value = args.getString(key);
      return value != null?value:fallback;
   }

   /**
    * Linear search by type that returns the first match, or null when no item has that type.
    */
   ShareItem findShareItem(String shareType) {
      Iterator iterator = this.shareItems.iterator();

      ShareItem item;
      do {
         if(!iterator.hasNext()) {
            item = null;
            return item;
         }

         item = (ShareItem)iterator.next();
      } while(!TextUtils.equals(item.type, shareType));

      return item;
   }

   void showToast(String content) {
      this.toaster.enqueue(content);
   }

   /**
    * Does nothing if the fragment is no longer attached to an activity.
    */
   void finishWithResult(int resultCode) {
      Activity activity = this.getActivity();
      if(activity != null) {
         activity.setResult(resultCode);
         activity.finish();
      }

   }

   /**
    * Action items are left unchanged, because only non-action items show a checked state.
    */
   static void updateItemBackground(ShareItem item) {
      if(!item.action) {
         int bgRes;
         if(item.checked) {
            bgRes = item.selectedBgRes;
         } else {
            bgRes = item.unselectedBgRes;
         }

         item.button.setBackgroundResource(bgRes);
      }

   }

    /**
     * Shares the edited text to each checked non-action item, building provider-specific params,
     * then queues a single "sharing" toast. The resolved URL is used when present; otherwise the
     * raw imageUrl is used.
     */
    void shareToAll() {
        Context context = this.context;
        String imageUrl = resolvedImageUrl != null?resolvedImageUrl:this.imageUrl;
        String content = shareContentView.getText().toString();
        String extraText = this.extraText;
        Iterator it = shareItems.iterator();

        while(true) {
            while (it.hasNext()) {
                ShareItem shareItem = (ShareItem) it.next();
                if (!shareItem.action) {
                    if (shareItem.checked) {
                        ShareManager shareManager = ShareManager.getProvider(context, shareItem.type);

                        ShareManager.ShareParams shareParams = buildShareParams(shareManager, content, extraText, imageUrl);

                        shareManager.share(shareParams);
                    }
                }
            }

            this.showToast(this.context.getString(R.string.sharing));
            break;
        }
    }

    /**
     * Picks a params type by testing the provider class in this order, with the generic
     * ShareParams as the last fallback. Targets given extraText get it appended directly to the
     * content; e.g. content "Hi" and extraText "!" give "Hi!".
     */
    private ShareManager.ShareParams buildShareParams(ShareManager shareManager, String content, String extraText, String imageUrl) {
        if (shareManager instanceof SinaWeiboProvider) {
            SinaWeiboProvider.SinaShareParams p = new SinaWeiboProvider.SinaShareParams();
            p.text = content + extraText;
            p.imageUrl = imageUrl;
            p.mode = 1;
            return p;
        }

        if (shareManager instanceof WeixinProvider) {
            WeixinProvider.MessageParams p = new WeixinProvider.MessageParams();
            // Weixin receives the content as both title and text, plus the site link and the
            // preview bitmap; extraText is not included.
            p.title = content;
            p.text = content;
            p.url = siteUrl;
            p.thumbnail = previewBitmap;
            p.scene = 2;
            p.timeline = true;
            p.compressThumbnail = true;
            return p;
        }

        if (shareManager instanceof TencentWeiboProvider) {
            TencentWeiboProvider.TencentShareParams p = new TencentWeiboProvider.TencentShareParams();
            p.text = content + extraText;
            p.imageUrl = imageUrl;
            p.mode = 1;
            return p;
        }

        if (shareManager instanceof QZoneProvider) {
            QZoneProvider.QZoneShareParams p = new QZoneProvider.QZoneShareParams();
            // QZone uses secondTitle as both title and site, and siteUrl for both link fields.
            p.comment = content;
            p.title = secondTitle;
            p.fromUrl = siteUrl;
            p.site = secondTitle;
            p.url = siteUrl;
            p.imageUrl = imageUrl;
            return p;
        }

        if (shareManager instanceof PlainTextProvider) {
            PlainTextProvider.PlainTextParams p = new PlainTextProvider.PlainTextParams();
            p.text = content + extraText;
            return p;
        }

        if (shareManager instanceof FacebookProvider) {
            FacebookProvider.FacebookShareParams p = new FacebookProvider.FacebookShareParams();
            p.text = content;
            p.imageUrl = imageUrl;
            p.link = siteUrl;
            return p;
        }

        // 默认分支
        ShareManager.ShareParams p = new ShareManager.ShareParams();
        p.text = content + extraText;
        p.imageUrl = imageUrl;
        return p;
    }

   /**
    * Unchecks a checked item. Otherwise it checks the item if the provider is already authorized,
    * or starts authorization and reports it. A later type 1 completion in ShareCallbackListener
    * marks the item checked.
    */
   void toggleShareInternal(ShareItem shareItem) {
      // getActivity is dereferenced directly, so the fragment must be attached.
      Context context = this.getActivity().getApplicationContext();
      ShareManager shareManager = ShareManager.getProvider(context, shareItem.type);
      if(shareItem.checked) {
         shareItem.checked = false;
         updateItemBackground(shareItem);
         if(shareManager instanceof SinaWeiboProvider) {
         }
      } else if(shareManager.isAuthorized()) {
         shareItem.checked = true;
         updateItemBackground(shareItem);
      } else {
         shareManager.authorize();
         StatsReporter.reportShareAuthorization(shareManager, context, getShareTargetName(shareManager.getType()));
      }

   }

    /**
     * Maps a provider type to the name used in analytics logs; unknown types give null.
     */
    static String getShareTargetName(String type) {
        String name = null;
        if ("SinaWeibo".equals(type)) {
            name = "";
        } else if ("Weixin".equals(type)) {
            name = "";
        } else if ("TencentWeibo".equals(type)) {
            name = "";
        } else if ("Facebook".equals(type)) {
            name = "Facebook";
        } else if ("QZone".equals(type)) {
            name = "";
        }
        return name;
    }


    /**
     * Shares straight to one action target using the raw imageUrl, not the resolved one. The share
     * is skipped when the provider is unauthorized, and the dialog finishes with RESULT_OK either
     * way.
     */
    void shareToTarget(ShareItem shareItem) {
        Context appContext = this.getActivity().getApplicationContext();
        ShareManager manager = ShareManager.getProvider(appContext, shareItem.type);
        String content = this.shareContentView.getText().toString();
        String imageUrl = this.imageUrl;
        String extraText = this.extraText;
        if (manager.isAuthorized()) {
            if (manager instanceof WeixinProvider) {
                EventLogger.storeEvent(this.context, "", this.typeForLog, "");
            }

            ShareManager.ShareParams shareParams = buildShareParams(manager, content, extraText, imageUrl);
            manager.share(shareParams);
        }
        finishWithResult(Activity.RESULT_OK);
    }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(R.layout.share_dialog, container, false);
      this.shareContentView = (EditText)this.rootView.findViewById(R.id.share_content);
      this.shareContentView.setText(this.shareText);
      android.widget.ImageView imageView = (android.widget.ImageView)this.rootView.findViewById(R.id.share_image);
      imageView.setImageBitmap(this.previewBitmap);
      this.rootView.findViewById(R.id.send).setOnClickListener(this.clickListener);
      this.rootView.findViewById(R.id.back).setOnClickListener(this.clickListener);
      ViewGroup normalList = (ViewGroup)this.rootView.findViewById(R.id.normal_button_list);
      ViewGroup actionList = (ViewGroup)this.rootView.findViewById(R.id.action_button_list);
      LayoutInflater activityInflater = this.getActivity().getLayoutInflater();
      Iterator iterator = this.shareItems.iterator();

      while(true) {
         while(iterator.hasNext()) {
            ShareItem item = (ShareItem)iterator.next();
            android.view.ViewGroup parent;
            // Action items go in the action row and always show the unselected background. Other
            // items go in the normal row and start checked only when their provider is authorized.
            if(item.action) {
               parent = actionList;
            } else {
               parent = normalList;
            }

            android.widget.ImageView button = (android.widget.ImageView)activityInflater.inflate(R.layout.share_dialog_btn, parent, false);
            // The button is stored so updateItemBackground can restyle it later, and the tag lets
            // ShareClickListener recover the item.
            item.button = button;
            button.setTag(item);
            button.setOnClickListener(this.clickListener);
            if(item.action) {
               button.setBackgroundResource(item.unselectedBgRes);
            } else {
               item.checked = ShareManager.getProvider(this.getActivity(), item.type).isAuthorized();
               updateItemBackground(item);
            }

            parent.addView(button);
         }

         return this.rootView;
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Builds an array of types parallel to shareItems, so getProviders returns managers index
      // for index.
      String[] shareTypes = new String[this.shareItems.size()];
      int i = 0;

      while(i < shareTypes.length) {
         shareTypes[i] = this.shareItems.get(i).type;
         ++i;
      }

      List<ShareManager> managers = ShareManager.getProviders(this.getActivity().getApplicationContext(), shareTypes);
      int j = 0;

      while(true) {
         while(j < shareTypes.length) {
            ShareManager manager = managers.get(j);
            // Keeps an item only if its provider exists and, for action items, is already
            // authorized. Rejected slots are set to null first and removed afterwards, so indices
            // stay aligned with managers during this loop.
            if(manager != null && (!this.shareItems.get(j).action || manager.isAuthorized())) {
               manager.setShareListener(this.shareCallback);
               manager.setAuthorizeActivity(CustomAuthorizeActivity.class);
            } else {
               this.shareItems.set(j, null);
            }

            ++j;
         }

         Iterator iterator = this.shareItems.iterator();

         while(iterator.hasNext()) {
            if(iterator.next() == null) {
               iterator.remove();
            }
         }

         // Later callbacks reach this context through owner.context for strings and toasts.
         this.context = this.getActivity().getApplicationContext();
         this.toaster = new NotificationQueue(this.context);
         if(this.imageUrl != null) {
            this.imageUrlTask = new ResolveImageUrlTask(this);
            // From Honeycomb on, executeOnExecutor with the thread pool runs the task alongside
            // other AsyncTasks instead of queueing it serially.
            if(CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
               this.imageUrlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
               this.imageUrlTask.execute(new Void[0]);
            }
         }

         // The default result is cancelled; only the share paths set RESULT_OK.
         this.getActivity().setResult(Activity.RESULT_CANCELED);
         return;
      }
   }

   /**
    * text, extraText, secondTitle and siteUrl default to "", while imageUrl, preview and
    * typeForLog may stay null. The item list is copied, so onCreate's removals do not touch the
    * caller's list.
    */
   public static ShareDialogFragment newInstance(Bundle args, List<ShareDialogFragment.ShareItem> items) {
      ShareDialogFragment fragment = new ShareDialogFragment();
      fragment.shareText = getBundleString(args, "text", "");
      fragment.extraText = getBundleString(args, "extraText", "");
      fragment.imageUrl = args.getString("imageUrl");
      fragment.previewBitmap = (Bitmap)args.getParcelable("preview");
      fragment.secondTitle = getBundleString(args, "secondTitle", "");
      fragment.siteUrl = getBundleString(args, "siteUrl", "");
      fragment.typeForLog = args.getString("typeForLog");
      fragment.shareItems = new ArrayList();
      fragment.shareItems.addAll(items);
      return fragment;
   }

   /**
    * Trigger 1 clears FollowSinaWeibo and trigger 2 clears FollowSinaWeiboAfterShared; any other
    * value, including the default -1, does nothing.
    */
   public static void recordFollowTrigger(Context context) {
      int curFollowTrigger = GlobalPrefs.getGlobalInt(context, "CurFollowSinaWeiboTrigger", -1);
      String key;
      if(curFollowTrigger == 1) {
         key = "FollowSinaWeibo";
      } else {
         if(curFollowTrigger != 2) {
            return;
         }

         key = "FollowSinaWeiboAfterShared";
      }

      GlobalPrefs.putGlobalBoolean(context, key, false);
   }

   /**
    * Applies only to Sina Weibo. what 1 checks FollowSinaWeibo and what 2 checks
    * FollowSinaWeiboAfterShared, each defaulting to true. If the flag is set, it stores what as
    * the current trigger and asks the provider to follow the account named after the app.
    */
   public static void recordFollowSinaWeibo(Context context, ShareManager shareManager, int what) {
      String key;
      if(shareManager instanceof SinaWeiboProvider) {
         if(what == 1) {
            key = "FollowSinaWeibo";
         } else {
            if(what != 2) {
               return;
            }

            key = "FollowSinaWeiboAfterShared";
         }

         if(GlobalPrefs.getGlobalBoolean(context, key, true)) {
            GlobalPrefs.putGlobalInt(context, "CurFollowSinaWeiboTrigger", what);
            SinaWeiboProvider swp = (SinaWeiboProvider)shareManager;
            ShareManager.FollowParams sp = new ShareManager.FollowParams();
            sp.userId = "";
            sp.userName = context.getString(R.string.app_name);
            swp.followUser(sp);
         }
      }

   }

   /**
    * One share target: its type key, label string, unselected and selected background drawables,
    * whether it is an action item, its button once created, and its checked state.
    */
   public static final class ShareItem {
      public int labelResId;
      public String type;
      public int unselectedBgRes;
      public int selectedBgRes;
      public boolean action = false;
      public View button;
      public boolean checked;


      public ShareItem(String type, int labelResId, int unselectedBgRes, int selectedBgRes, boolean action) {
         this.type = type;
         this.labelResId = labelResId;
         this.unselectedBgRes = unselectedBgRes;
         this.selectedBgRes = selectedBgRes;
         this.action = action;
      }
   }
}
