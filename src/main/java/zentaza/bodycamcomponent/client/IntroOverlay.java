package zentaza.bodycamcomponent.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;

import zentaza.bodycamcomponent.network.IntroClientData;
import zentaza.bodycamcomponent.network.IntroPacket;

/**
 * 게임 시작 인트로: 검은 화면 위로 타자 연출로 4줄을 그린다.
 * ① 소속 부대(회색) → ② 팀명(팀 색) → ③ 직업(흰색, 크게) → ④ 플레이어 이름(회색).
 *
 * 타자 연출은 자모 단위다: 완성형 한글은 ①초성만 ②중성 추가 ③종성 추가 순으로
 * 드러난다 (예: 틴 = ㅌ → 티 → 틴). 전 인원이 같은 startedAt 기준이라 동시에 타자된다.
 *
 * 시간 흐름:
 *   0 ~ blackTicks : 완전한 검은 화면
 *   blackTicks - TEXT_LEAD ~ : 글자가 타자되기 시작
 *   blackTicks ~ blackTicks + FADE : 검은 화면이 걷힌다
 *   타자가 끝나면 HOLD 동안 머문 뒤 OUT 동안 글자가 사라진다.
 * 다른 HUD 요소보다 위(z 600)에 그린다.
 */
public final class IntroOverlay {

    private static final long FADE_MS = 1500; // 해설이 끝난 뒤 검은 화면이 걷히는 시간
    /** 검은 화면이 끝나기 이만큼 전부터 글자가 타자되기 시작한다. */
    private static final long TEXT_LEAD_MS = 3000;
    /** 스트로크 기본 간격. 여기에 글자 위치 기반의 0~34ms 지터를 얹어 기계적인 타이핑을
     *  부순다. 공백은 잠깐의 숨을 더한다. */
    private static final long STROKE_MS = 55;
    /** 한 줄을 다 친 뒤 다음 줄 시작 전 숨 고르기. */
    private static final long LINE_PAUSE_MS = 300;

    private static final long HOLD_MS = 3500; // 타자가 끝난 뒤 글자가 머무는 시간
    private static final long OUT_MS = 1000; // 이 동안 글자가 어두워지며 끝난다

    /** 타자 소리 on/off — 기본 꺼짐. */
    private static final boolean TYPE_SOUND = false;

    /** 초성 19자 (완성형 한글 분해용). */
    private static final String CHO = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

    /** 마지막으로 준비한 인트로 패킷. */
    private static IntroPacket cached;
    private static List<List<String>> lineStates; // 줄 → 스트로크별 누적 상태
    private static List<long[]> lineTimes; // 줄 → 각 상태가 드러나는 시각(ms, 줄 시작 기준)
    private static long[] lineStarts; // 줄 시작 시각(타자 시작 기준)
    private static long typingEnd; // 타자 전체에 걸리는 시간
    private static int lastStrokes;

    private IntroOverlay() {
    }

    /**
     * Push and pop sit in try/finally so an exception in draw still leaves the pose stack balanced
     * for the HUD drawn after it.
     */
    public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int w, int h) {
        g.m_280168_().m_85836_();
        try {
            g.m_280168_().m_252880_(0, 0, 600); // 다른 HUD 요소보다 위
            draw(g, w, h);
        } finally {
            g.m_280168_().m_85849_();
        }
    }

    private static void draw(GuiGraphics g, int w, int h) {
        IntroPacket intro = IntroClientData.current;
        if (intro == null) {
            return;
        }
        // This compares references, so the stroke tables are rebuilt only when a new packet object
        // arrives, not every frame.
        if (intro != cached) {
            prepare(intro);
        }
        long t = System.currentTimeMillis() - IntroClientData.startedAt;
        // One tick is 50 ms, so 100 black ticks give 5000 ms of black screen, and text starts at
        // 2000 ms.
        long blackMs = intro.blackTicks() * 50L;
        // 글자는 검은 화면이 끝나기 TEXT_LEAD_MS 전부터 타자되기 시작한다.
        long textStart = Math.max(0, blackMs - TEXT_LEAD_MS);
        // 타자가 끝나면(typingEnd) 잠깐 머물고, 글자가 어두워지며 사라진다.
        long textEnd = textStart + typingEnd + HOLD_MS + OUT_MS;

        // 검은 막은 blackMs 이후 FADE_MS 동안 걷힌다. 막과 글자가 모두 끝나면 인트로를 지운다.
        if (t > Math.max(blackMs + FADE_MS, textEnd)) {
            // Clearing cached too means the next intro is always prepared again.
            IntroClientData.current = null;
            cached = null;
            return;
        }
        // Example: 750 ms into the 1500 ms fade the curtain is at 0.5, drawn with alpha 127.
        float black = t < blackMs ? 1f : 1f - Mth.m_14036_((t - blackMs) / (float) FADE_MS, 0f, 1f);
        if (black > 0f) {
            g.m_280509_(0, 0, w, h, ((int) (black * 255f)) << 24); // 검은 화면
        }
        if (t < textStart) {
            return; // 글자가 나오기 전엔 검은 화면뿐
        }

        long tt = t - textStart; // 타자 시작 기준 시각

        // 글자 알파는 거의 끝까지 풀알파(255) 유지 → 끝에서만 1초 서서히 페이드아웃.
        float textAlpha = t < textEnd - OUT_MS ? 1f
                        : 1f - Mth.m_14036_((t - (textEnd - OUT_MS)) / (float) OUT_MS, 0f, 1f);
        // Minecraft's font renderer draws any colour with alpha below 4 fully opaque, so the floor
        // of 4 keeps the last fade frames faint instead of flashing.
        int alphaBits = Math.max(4, (int) (textAlpha * 255f)) << 24;

        Font font = Minecraft.m_91087_().f_91062_;
        int x = 24;
        int y = (int) (h * 0.62f);
        // The role line is scaled 1.6x (about 14 px tall), so the name line sits 18 px below it
        // instead of 12.
        int[] ys = {y, y + 12, y + 24, y + 42};
        int[] colors = {0x999999, intro.teamColor(), 0xFFFFFF, 0xAAAAAA};

        // 커서는 타자 중엔 늘 켜져 있고, 정지한 채 기다릴 때만 깜빡인다.
        boolean blinkOn = (System.currentTimeMillis() / 400) % 2 == 0;
        // Only the most recently started line carries the cursor.
        int active = 0; // 현재 타자 중인 줄(가장 최근에 시작된 줄)
        for (int l = 0; l < lineStarts.length; l++) {
            if (tt >= lineStarts[l]) {
                active = l;
            }
        }
        int totalStrokes = 0;
        for (int l = 0; l < lineStarts.length; l++) {
            long local = tt - lineStarts[l];
            if (local < 0) {
                break;
            }
            long[] times = lineTimes.get(l);
            int k = 0;
            // Times ascend, so k is the number of strokes already due, and state k-1 is the whole
            // text shown so far.
            while (k < times.length && times[k] <= local) { // 드러난 스트로크 수
                k++;
            }
            totalStrokes += k;
            String text = k == 0 ? "" : lineStates.get(l).get(k - 1);
            // While strokes remain, the cursor stays solid. Once the line is complete it blinks
            // every 400 ms.
            if (l == active && (k < times.length || blinkOn)) { // 타자 중 커서 / 대기 중만 깜빡
                text += "_";
            }
            int color = alphaBits | colors[l];
            // 3번째 줄(직업명) 글자를 1.6배로 키워 강조한다.
            if (l == 2) {
                g.m_280168_().m_85836_();
                // Translating first and drawing at 0,0 keeps the 1.6x scale from also scaling the
                // x and y position.
                g.m_280168_().m_252880_(x, ys[l], 0);
                g.m_280168_().m_85841_(1.6f, 1.6f, 1f);
                g.m_280056_(font, text, 0, 0, color, true);
                g.m_280168_().m_85849_();
            } else {
                g.m_280056_(font, text, x, ys[l], color, true);
            }
        }
    }

    private static void prepare(IntroPacket intro) {
        // This order must match ys and colors in draw, which are indexed by line.
        String[] lines = {intro.unitLine(), intro.teamLine(), intro.role(), intro.name()};
        lineStates = new ArrayList<>();
        lineTimes = new ArrayList<>();
        lineStarts = new long[lines.length];
        long cursor = 0;
        for (int l = 0; l < lines.length; l++) {
            List<String> states = strokes(lines[l]);
            long[] times = new long[states.size()];
            long acc = 0;
            // Jitter example: line 0, stroke 1 adds 7919 mod 35 = 9, so it lands 64 ms after the
            // first stroke, which came at 55 ms.
            for (int i = 0; i < states.size(); i++) {
                // 지터: 글자 위치로 정한(시드 고정) 0~34ms 흔들림 → 재현 가능하면서도 기계적이지 않음.
                acc += STROKE_MS + Math.floorMod(i * 7919 + l * 104729, 35);
                // A state ends in a space exactly when that stroke typed the space.
                if (states.get(i).endsWith(" ")) {
                    acc += 40; // 띄어쓰기에서 살짝 숨
                }
                times[i] = acc;
            }
            lineStarts[l] = cursor;
            lineStates.add(states);
            lineTimes.add(times);
            // Each line starts after the previous one's typing time plus a 300 ms pause. An empty
            // line adds only the pause.
            cursor += acc + LINE_PAUSE_MS;
        }
        // typingEnd therefore includes the pause after the last line.
        typingEnd = cursor;
        lastStrokes = 0;
        cached = intro;
    }

    /**
     * 문자열을 스트로크 단위 누적 상태 목록으로 펼친다. 완성형 한글(가~힣)은 초/중/종을
     * 자모로 분해해 ①초성 ②초+중 ③초+중+종 순으로 쌓는다. 그 외 글자(영문/공백/기호)는
     * 통째로 한 번에 나온다.
     */
    private static List<String> strokes(String text) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            // Each state is the finished text before i plus the current partial character, so
            // every state is a complete string ready to draw.
            String prefix = text.substring(0, i);
            char c = text.charAt(i);
            // 0xAC00 to 0xD7A3 are the 11172 precomposed syllables, laid out as 19 initials x 21
            // medials x 28 finals.
            if (c >= 0xAC00 && c <= 0xD7A3) {
                int idx = c - 0xAC00;
                // 588 = 21 x 28. Example: 한 is 0xD55C, so idx is 10588, giving cho 18 (ㅎ), jung 0
                // and jong 4, and the strokes ㅎ, 하, 한.
                int cho = idx / 588;
                int jung = (idx % 588) / 28;
                int jong = idx % 28;
                out.add(prefix + CHO.charAt(cho));                     // 초성
                // Setting the final index to zero rebuilds the syllable without its final
                // consonant.
                out.add(prefix + (char) (0xAC00 + (cho * 21 + jung) * 28)); // 초+중
                // jong 0 means there is no final consonant, so the character is already complete
                // after two strokes.
                if (jong != 0) {
                    out.add(prefix + c);                               // 초+중+종 = 완성형
                }
            } else {
                out.add(prefix + c);
            }
        }
        return out;
    }
}
