/*
 * Shows an image chat message in one of two image views, picked by comparing the sender with the
 * current user's id. Long presses on either view go to the holder's listener together with the
 * message. The picture comes from the element's local path when that file exists. Otherwise it
 * comes from the first entry of the element's image list, cached as a file named after that
 * image's uuid under StoragePaths.firstDir and downloaded there when absent.
 */
package com.elnoren.imkit.ui.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elnoren.common.StoragePaths;
import com.elnoren.common.bean.event.C2CMsgBean;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.imkit.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;

import java.io.File;

public class ImageMessageHolder extends BaseMessageHolder {
    private ImageView otherImage, meImage;
    /**
     * Last message given to bindContent; the download callback compares against it by reference.
     */
    private C2CMsgBean boundMessage;

    public ImageMessageHolder(View itemView) {
        super(itemView);

        otherImage = (ImageView) itemView.findViewById(R.id.tv_other);
        meImage = (ImageView) itemView.findViewById(R.id.tv_me);
    }

    @Override
    void bindContent(final C2CMsgBean message) {
        boundMessage = message;

        meImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(meImage, message);
                }
                return true;
            }
        });

        otherImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(otherImage, message);
                }
                return true;
            }
        });

        final ImageView imageView;
        // The sender must be a numeric string, since Integer.valueOf throws NumberFormatException
        // otherwise.
        if (AppConfig.INSTANCE.getUserId() == Integer.valueOf(message.getSender())) {
            imageView = meImage;
        } else {
            imageView = otherImage;
        }

        TIMImageElem elem = (TIMImageElem) message.getElement();
        if (!TextUtils.isEmpty(elem.getPath()) && new File(elem.getPath()).exists()) {
            ImageLoader.INSTANCE.loadImage(itemView.getContext(), elem.getPath(), imageView);
        } else if (!elem.getImageList().isEmpty()) {
            //本地没有就从服务器下载该图片
            TIMImage image = elem.getImageList().get(0);
            final File file = new File(StoragePaths.firstDir + image.getUuid());
            if (file.exists()) {
                ImageLoader.INSTANCE.loadImage(itemView.getContext(), file, imageView);
            } else {
                image.getImage(file.getPath(), new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onSuccess() {
                        // A download can finish after the holder is rebound. If message A is bound
                        // and the holder is rebound to B before A's download ends, boundMessage is
                        // B, so A's picture is not drawn into this row.
                        if (boundMessage == message) {
                            ImageLoader.INSTANCE.loadImage(itemView.getContext(), file, imageView);
                        }
                    }
                });
            }
        }
    }
}
