/*
 * Declares every user-facing server text as a method whose @En and @Ru annotations hold its
 * English and Russian wording. Numbered placeholders line up by position with the method's
 * parameters, so audioVideoSubTrack("1", "2", "3") stands for video 1, audio 2 and text 3. A
 * placeholder can sit inside markup, as in licenseSeltetecText.
 */
package com.seltetec.srv.i18n;

import com.seltetec.util.i18n.En;
import com.seltetec.util.i18n.Ru;

public interface SrvMsg {
    @En("selteTec") @Ru("selteTec")
    String shortName();

    @En("selteTec Media Server") @Ru("selteTec медиа-сервер")
    String fullName();

    /**
     * Each singular and plural root name pair shares one wording in both languages.
     */
    @En("Photo") @Ru("Фотографии")
    String photoRoot();
    @En("Photo") @Ru("Фотографии")
    String photoRoots();
    @En("Music") @Ru("Музыка")
    String musicRoot();
    @En("Music") @Ru("Музыка")
    String musicRoots();
    @En("Video") @Ru("Фильмы")
    String videoRoot();
    @En("Video") @Ru("Фильмы")
    String videoRoots();

    @En("Demo version") @Ru("Демо-версия")
    String licDemo();
    @En("Requires restart every 2 hours") @Ru("Требуется перезапуск каждые 2 часа")
    String licDemoExpires();
    @En("Personal") @Ru("Персональная")
    String licPersonal();
    @En("Multiroom") @Ru("Мультирум")
    String licMultiroom();
    @En("Starter") @Ru("Стартовая")
    String licStarter();

    @En("Free upgrade until {0}") @Ru("Обновления до {0}")
    String licFreeUpgrade(String until);

    /**
     * The {0} placeholder is inside the href attribute, so the url argument becomes the link
     * target of the anchor.
     */
    @En("<a href=\"{0}\">License your copy of selteTec Media Server</a>")
    @Ru("<a href=\"{0}\">Купить лицензию</a>")
    String licenseSeltetecText(String url);

    @En("Purchase License") @Ru("Купить Лицензию")
    String purchase();
    @En("Enter Key") @Ru("Ввести Код")
    String enterKey();

    @En("Audio {0}") @Ru("Звук {0}")
    String audioTrack(String track);
    @En("Audio {0}, Text {1}") @Ru("Звук {0}, Титры {1}")
    String audioSubTrack(String track, String textTrack);
    @En("Video {0}, Audio {1}") @Ru("Видео {0}, Звук {1}")
    String audioVideoTrack(String videoTrack, String audioTrack);
    @En("Video {0}, Audio {1}, Text {2}") @Ru("Видео {0}, Звук {1}, Титры {2}")
    String audioVideoSubTrack(String videoTrack, String audioTrack, String textTrack);
    @En("Original") @Ru("Оригинал")
    String tracksDirect();
}
