/*
 * Declares the GUI texts as an interface whose methods each carry an English text in @En and a
 * Russian one in @Ru, and Gui builds its msg from it with Lc.create and the locale in Cfg.LOCALE.
 * Because it extends SrvMsg, inherited texts such as fullName come from the same instance;
 * MainWindow uses fullName for the window title and the tray tooltip. Methods are grouped by the
 * part of the window they label.
 */
package com.seltetec.gui;

import com.seltetec.srv.i18n.SrvMsg;
import com.seltetec.util.i18n.En;
import com.seltetec.util.i18n.Ru;

/**
 * Texts of the window; Gui.msg holds the instance.
 */
public interface GuiMsg extends SrvMsg {

    // Main window

    @En("Server") @Ru("Сервер")
    String tabServer();
    /**
     * Label of the second tab, which holds PreferencesPanel; MainWindow.openRegDialog selects this
     * tab before it opens the registration dialog.
     */
    @En("Preferences") @Ru("Настройки")
    String tabPreferences();

    // Server panel

    @En("Server Status") @Ru("Состояние сервера")
    String serverStatus();
    /**
     * The key is serverClients although the text reads as devices, so look it up by the method
     * name.
     */
    @En("Media Devices") @Ru("Устройства")
    String serverClients();
    @En("Configure Device...") @Ru("Настроить устройство...")
    String cfgDevice();
    @En("Reload Device") @Ru("Перезагрузить устройство")
    String reloadRenderer();
    @En("Demo Version") @Ru("Демо-версия")
    String demoVersionGroup();
    /**
     * The two-hour figure is written into both language texts, so a change to it must be made in
     * each.
     */
    @En("The demo version stops the server after 2 hours. Restart the application to continue.")
    @Ru("Демо-версия останавливает сервер через 2 часа. Чтобы продолжить, перезапустите программу.")
    String restartDemoHint();
    /**
     * Followed by ": HH:MM:SS".
     */
    @En("Demo expires in") @Ru("Демо-версия истекает через")
    String demoExpires();
    @En("Demo time has expired. Please restart the application.")
    @Ru("Время демо-версии истекло. Перезапустите программу.")
    String demoExpired();
    @En("Please wait...") @Ru("Подождите...")
    String pleaseWait();
    @En("Server is running") @Ru("Сервер работает")
    String serverRunning();
    @En("Server is stopped") @Ru("Сервер остановлен")
    String serverStopped();
    @En("Server failed to start") @Ru("Не удалось запустить сервер")
    String serverError();
    @En("Start") @Ru("Запустить")
    String serverStart();
    @En("Stop") @Ru("Остановить")
    String serverStop();
    /**
     * The \n splits the message into two lines, and port 1900, the UPnP multicast port, is fixed
     * in the text of both languages rather than read from configuration.
     */
    @En("Cannot bind the UPnP multicast port 1900.\nAnother media server may be running.")
    @Ru("Не удаётся занять порт UPnP 1900.\nВозможно, запущен другой медиа-сервер.")
    String errMulticastBind();

    // Device dialog

    @En("Model") @Ru("Модель")
    String devModel();
    @En("Name") @Ru("Имя")
    String devName();
    @En("Rotate photos by their EXIF orientation") @Ru("Поворачивать фото по данным EXIF")
    String devRotatePhotos();
    @En("Downscale photos to Full HD") @Ru("Уменьшать фото до Full HD")
    String devDownscalePhotos();
    @En("Always send music as LPCM") @Ru("Всегда передавать музыку в LPCM")
    String devMusicLPCM();
    @En("Always transcode video") @Ru("Всегда перекодировать видео")
    String devVideoTranscode();
    @En("TV system") @Ru("Система ТВ")
    String devTvSystem();

    // Preferences

    @En("Media Folders") @Ru("Медиа-папки")
    String avDirs();
    @En("Subtitles") @Ru("Субтитры")
    String subCaption();
    @En("Advanced") @Ru("Дополнительно")
    String prefsAdvanced();
    @En("License") @Ru("Лицензия")
    String license();
    @En("Restart the server to apply changes") @Ru("Перезапустите сервер, чтобы применить изменения")
    String prefServerRestartRequired();

    @En("Select a folder with videos") @Ru("Выберите папку с видео")
    String addVideoRoot();
    @En("Select a folder with music") @Ru("Выберите папку с музыкой")
    String addMusicRoot();
    @En("Select a folder with photos") @Ru("Выберите папку с фотографиями")
    String addPhotoRoot();
    @En("Show the number of items in folder names") @Ru("Показывать число элементов в именах папок")
    String showChildCount();
    @En("Folder") @Ru("Папка")
    String cfgPath();
    @En("Display Name") @Ru("Отображаемое имя")
    String cfgAlias();
    /**
     * Ends in an ellipsis like cfgDevice, the usual sign of a button that opens a further dialog.
     */
    @En("Add...") @Ru("Добавить...")
    String selectDir();
    @En("Remove") @Ru("Удалить")
    String removeDir();
    @En("Show the folders' contents as one list") @Ru("Показывать содержимое папок одним списком")
    String rootsFlat();
    @En("Hide this category") @Ru("Скрыть эту категорию")
    String rootsHide();

    @En("General") @Ru("Общие")
    String subGeneral();
    @En("Enable subtitles") @Ru("Включить субтитры")
    String subEnable();
    @En("Always show the subtitle when a video has exactly one")
    @Ru("Всегда показывать субтитры, если у видео они единственные")
    String subAlways();
    @En("Subtitle encoding") @Ru("Кодировка субтитров")
    String subEncoding();

    @En("Server Name") @Ru("Имя сервера")
    String cfgServerName();
    @En("Network") @Ru("Сеть")
    String advNetwork();
    @En("HTTP port") @Ru("Порт HTTP")
    String advHttpPort();
    @En("Announce the server continuously") @Ru("Постоянно оповещать о сервере")
    String advConstantDiscovery();
    /**
     * A warning kept separate from its label, suited to the warn argument of Gui.configCheckBox,
     * which shows it as the check box tooltip; advVideoUpscaleWarn follows the same pattern.
     */
    @En("Use only if devices do not find the server; it increases network traffic.")
    @Ru("Включайте, только если устройства не находят сервер: это увеличивает сетевой трафик.")
    String advConstantDiscoveryWarn();
    @En("Transcoding") @Ru("Перекодирование")
    String advTranscoding();
    @En("Transcoding engine") @Ru("Программа перекодирования")
    String tcodeEngine();
    /**
     * Product names, identical in both languages.
     */
    @En("FFmpeg") @Ru("FFmpeg")
    String tcodeEngineFfmpeg();
    @En("VLC") @Ru("VLC")
    String tcodeEngineVlc();
    /**
     * The text promises that 0 means off, but Gui.configSpinner clamps the shown value to
     * min..max, so a spinner for this setting needs a minimum of 0 for that choice to be
     * reachable.
     */
    @En("Video quality scale (0 = off)") @Ru("Шкала качества видео (0 = выкл.)")
    String advVqscale();
    @En("Video bitrate (kbit/s)") @Ru("Битрейт видео (кбит/с)")
    String advBitrate();
    @En("Force 16:9 aspect ratio") @Ru("Всегда 16:9")
    String advAspectForce16x9();
    @En("Letterbox wide video") @Ru("Добавлять чёрные полосы к широкому видео")
    String advLetterbox();
    @En("Deinterlace video") @Ru("Устранять чересстрочность")
    String advDeinterlace();
    @En("Reset to Defaults") @Ru("Сбросить")
    String advReset();
    @En("Video") @Ru("Видео")
    String advVideo();
    @En("Upscale video") @Ru("Увеличивать видео")
    String advVideoUpscale();
    @En("May need much more CPU") @Ru("Может сильно загрузить процессор")
    String advVideoUpscaleWarn();
    @En("Start minimized") @Ru("Запускать свёрнутым")
    String startMinimized();
    /**
     * Names Windows in both languages, as showDockIconAlways names the Dock, so each of these
     * texts fits only one platform.
     */
    @En("Start with Windows") @Ru("Запускать вместе с Windows")
    String advAutoRun();
    @En("Always show the Dock icon") @Ru("Всегда показывать значок в Dock")
    String showDockIconAlways();

    @En("Current License") @Ru("Текущая лицензия")
    String currentLicense();
    @En("How to get a license") @Ru("Как получить лицензию")
    String licHowto();
    @En("Buy a license key, then press Register and enter the 32-character key.")
    @Ru("Купите лицензионный ключ, нажмите «Регистрация» и введите ключ из 32 символов.")
    String licHowtoText();
    @En("Register") @Ru("Регистрация")
    String register();
    @En("Unregister") @Ru("Снять регистрацию")
    String unregister();
    /**
     * The 32-character length stated here and in licHowtoText must agree.
     */
    @En("Enter your 32-character license key:") @Ru("Введите лицензионный ключ из 32 символов:")
    String enterLic();
    /**
     * Phrased as a yes-or-no question, suited to a confirmation dialog such as
     * MessageDialogEx.openConfirm.
     */
    @En("Unregister this computer? The key can then be used on another computer.")
    @Ru("Снять регистрацию с этого компьютера? Ключ можно будет использовать на другом компьютере.")
    String regConfirmUnregister();

    /**
     * Short command labels without an ellipsis, unlike selectDir and cfgDevice.
     */
    @En("Copy") @Ru("Копировать")
    String cbCopy();
    @En("Select All") @Ru("Выделить всё")
    String selectAll();
}
