package zentaza.bodycamcomponent.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * 경기 단위 이벤트 기록. begin()으로 파일 하나를 열고, 이후 event()로 찍는 줄은
 * 콘솔(BodyCamLog.info)과 경기별 파일에 동시에 기록된다. end()로 닫는다.
 * 파일: <게임 디렉터리>/logs/bodycam/<날짜시각>_<코드네임>.log
 */
public final class MatchLog {

    private static final DateTimeFormatter FILE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
    private static final DateTimeFormatter LINE_TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private static BufferedWriter out;

    private MatchLog() {}

    /** 경기 시작. 열려 있던 파일이 있으면 먼저 닫는다. */
    public static void begin(String codename) {
        // Calling begin twice closes the first file instead of leaving it open.
        end();
        try {
            Path dir = FMLPaths.GAMEDIR.get().resolve("logs").resolve("bodycam");
            Files.createDirectories(dir);
            // 코드네임이 파일명에 들어가므로 파일명에 쓸 수 없는 문자와 공백을 '_'로 대체.
            String safeName = codename.replaceAll("[\\\\/:*?\"<>|]", "_").replace(' ', '_');
            // Times are to the second. newBufferedWriter truncates an existing file, so a
            // same-second begin with the same codename overwrites it.
            Path file = dir.resolve(LocalDateTime.now().format(FILE_TIME) + "_" + safeName + ".log");
            out = Files.newBufferedWriter(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // With no writer, event() does nothing for this whole match, including console output.
            out = null;
            BodyCamLog.error("경기 기록 파일 만들기", e);
        }
    }

    /** 시각 붙여서 콘솔과 파일에 한 줄. 경기 중이 아닐 땐 아무 일도 없음. */
    public static void event(String line) {
        if (out == null) return;
        BodyCamLog.info(line);
        try {
            out.write("[" + LocalTime.now().format(LINE_TIME) + "] " + line);
            out.newLine();
            out.flush(); // 갑작스런 서버 크래시 시에도 마지막 이벤트까진 남도록 즉시 기록
        } catch (IOException e) {
            BodyCamLog.error("경기 기록 쓰기", e);
            // After a write failure, later events in this match are dropped until the next
            // begin().
            end();
        }
    }

    public static boolean isOpen() {
        return out != null;
    }

    /** 열려 있는 파일을 닫는다. */
    public static void end() {
        if (out == null) return;
        try {
            out.close();
        } catch (IOException ignored) {}
        // Cleared even if close failed, so isOpen() reports false afterwards.
        out = null;
    }
}
