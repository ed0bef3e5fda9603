package com.seltetec.web;

import com.seltetec.srv.i18n.SrvMsg;
import com.seltetec.util.i18n.En;
import com.seltetec.util.i18n.Ru;

public interface WebMsg extends SrvMsg {

    /**
     * Web access is not implemented in this beta version
     */
	@En("Web access is not implemented in this beta version")
	@Ru("Данный сервис не реализован в текущей бета-версии")
	String notImplemented();

    /**
     * Preferences
     */
    @En("Preferences")
    @Ru("Настройки")
    String config();

    /**
     * Requested data not found
     */
    @En("Requested data not found")
    @Ru("Запрашиваймый файл не найден")
    String notFound();

    /**
     * Back
     */
    @En("Back")
    @Ru("Назад")
    String back();

    /**
     * This video is not supported for playback
     */
    @En("This video is not supported for playback")
    @Ru("Просмотр данного видео не поддерживается")
    String unsupportedVideo();
}
