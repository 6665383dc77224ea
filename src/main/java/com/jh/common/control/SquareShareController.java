/*
 * Completes a share without any network call. share() treats the URL already in UploadShareInfo as
 * the short URL, asks the content callback for id-2003 text, keeps the DTO as the current one, and
 * passes the ShareInfoDto, now carrying that URL, to the last-step callback. One lazily created
 * instance holds that DTO across calls.
 */
package com.jh.common.control;

import android.content.Context;
import android.os.Handler;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.dto.ShareDto;
import com.jh.common.dto.ShareInfoDto;
import com.jh.common.dto.UploadShareInfo;
import com.jh.publicshareinterface.interfaces.IshareView;

/**
 * Holds one shared DTO: after the first successful share with a content callback, every later
 * share reuses its short URL no matter which content is passed in.
 */
public class SquareShareController {

    private static SquareShareController controller;
    /**
     * Built when the instance is created, from the ShareAddr entry of AddressConfig plus the
     * ShareURL service path.
     */
    private final String UPLOAD_SHARE_ADDRESS = AddressConfig.getInstance().getAddress("ShareAddr")
            + "Pelmedor.AMP.SNS.SV.ShareSV.svc/ShareURL";
    private ShareDto shareDto;

    public ShareDto getShareDto() {
        return shareDto;
    }

    public void setShareDto(ShareDto shareDto) {
        this.shareDto = shareDto;
    }

    public static SquareShareController getInstance() {
        if (controller == null) {
            controller = new SquareShareController();
        }
        return controller;
    }

    public void share(final Context context, final ShareDto mShareDto, final ShareInfoDto dto, final UploadShareInfo snsDto,
            final Handler shareProgressHandler, final int shareFlag, final int position,
            final IshareView.IShareShortUrlContent shortUrlContentCallback, final ISquareSnsLastCallback lastCallback) {

        if (shareDto != null && shareDto.isHasShareSuccess()) {
            if (lastCallback != null) {
                // The cached path fills dto with the stored short URL rather than snsDto's, and
                // sends no progress message.
                dto.setShareUrl(shareDto.getShortUrl());
                lastCallback.onSquareSnsLast(dto);
            }
            return;
        }
        shareProgressHandler.sendEmptyMessage(0);
        if (shortUrlContentCallback != null) {
            // The id is always 2003 here, and snsDto's URL is passed as the short URL.
            String content = shortUrlContentCallback.getShareShortUrlContent(snsDto.getUrl(), mShareDto.getShareImageUrl(), mShareDto
                    .getShareTitle(), mShareDto.getShareContent(), mShareDto.getShareMessage(), mShareDto.getShareActionName(),
                    2003);
            mShareDto.setShortUrl(snsDto.getUrl());
            mShareDto.setShareContent(content);
            setShareDto(mShareDto);
        }
        if (lastCallback != null) {
            // With no content callback, dto still gets snsDto's URL, but no DTO is stored.
            dto.setShareUrl(snsDto.getUrl());
            lastCallback.onSquareSnsLast(dto);
        }

        // This call's DTO is marked as shared; it is kept for later calls only when a content
        // callback stored it above.
        mShareDto.setHasShareSuccess(true);

    }

    /**
     * onGetShareContent is not called from this class; only onSquareSnsLast is used.
     */
    public interface ISquareSnsLastCallback {
        public void onSquareSnsLast(ShareInfoDto dto);

        public String onGetShareContent();
    }

}
