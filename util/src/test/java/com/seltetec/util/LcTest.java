/*
 * Checks that Lc proxies over a message interface return the annotated text for the chosen locale,
 * fill {0} from the call argument, and fall back to the method name.
 */
package com.seltetec.util;

import static org.junit.Assert.assertEquals;

import com.seltetec.util.i18n.En;
import com.seltetec.util.i18n.Lc;
import com.seltetec.util.i18n.MsgInterface;
import com.seltetec.util.i18n.Ru;

import org.junit.Test;

/**
 * Message lookup through Lc proxies, as the server, window and web pages use it.
 */
public class LcTest {

    public interface TestMsg extends MsgInterface {
        @En("Server started")
        @Ru("Сервер запущен")
        String started();

        @En("Folder {0} not found")
        @Ru("Папка {0} не найдена")
        String noFolder(String path);

        @En("Only English")
        String onlyEn();
    }

    @Test
    public void englishTexts() {
        TestMsg msg = Lc.create(TestMsg.class, Lc.EN);
        assertEquals("Server started", msg.started());
        assertEquals("Folder /media not found", msg.noFolder("/media"));
    }

    @Test
    public void russianTexts() {
        // The locale comes from Strings.parseLocale("ru_RU"), which has a country part, yet the
        // @Ru texts are still expected.
        TestMsg msg = Lc.create(TestMsg.class, Strings.parseLocale("ru_RU"));
        assertEquals("Сервер запущен", msg.started());
        assertEquals("Папка /media не найдена", msg.noFolder("/media"));
    }

    @Test
    public void missingTranslationGivesMethodName() {
        // onlyEn has no @Ru annotation, so the Russian proxy is expected to return the bare method
        // name.
        assertEquals("onlyEn", Lc.create(TestMsg.class, Lc.RU).onlyEn());
    }
}
