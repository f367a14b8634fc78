package com.ralriren.tienbac.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * The hand-written R classes are compiled as they are, so every resource they name that the app
 * defines must carry their number in the generated R.
 */
public class ResourceNumbersTest {
    // aapt v1 cannot place these where the hand-written R numbers them.
    private static final List<String> UNPINNED = Arrays.asList("anim", "attr", "styleable");

    @Test
    public void handWrittenNumbersMatchGeneratedOnes() throws Exception {
        int shared = 0;
        for (Class<?> hand : new Class<?>[]{R.class, ja.burhanrashid52.photoeditor.R.class}) {
            for (Class<?> type : hand.getDeclaredClasses()) {
                if (UNPINNED.contains(type.getSimpleName())) continue;
                Class<?> generated;
                try {
                    generated = Class.forName("com.emoji.makeover.playtime.R$" + type.getSimpleName());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                for (Field field : type.getDeclaredFields()) {
                    Field twin;
                    try {
                        twin = generated.getField(field.getName());
                    } catch (NoSuchFieldException e) {
                        continue;
                    }
                    assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null), twin.getInt(null));
                    shared++;
                }
            }
        }
        assertTrue(shared > 100);
    }
}
