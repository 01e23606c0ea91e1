/*
 * Keeps the match settings in the world save so they survive a restart: mode, kill target,
 * free-for-all field, each team's spawn region, domination target score and capture points.
 * Callers get the shared instance through get and read or change its public fields directly. load
 * and the save override mirror each other key by key, so any new field must be added to both.
 */
package zentaza.bodycamcomponent.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * 경기 설정 — 필드/팀 스폰/모드/거점을 월드에 저장 (서버 재시작 후 유지).
 */
public class GameSettings extends SavedData {
    /**
     * Data is stored under this key, so renaming it would leave existing saves unread.
     */
    private static final String NAME = "bodycam_settings";

    /** 점령전 거점 하나. */
    public record CapturePoint(String name, ResourceKey<Level> dim, BlockPos center) {
        /**
         * The center is stored as one packed long rather than three coordinates.
         */
        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128359_("name", name);
            t.m_128359_("dim", dim.m_135782_().toString());
            t.m_128356_("center", center.m_121878_());
            return t;
        }

        /**
         * Reverses save, rebuilding the dimension key from its stored string.
         */
        static CapturePoint load(CompoundTag t) {
            return new CapturePoint(
                    t.m_128461_("name"),
                    ResourceKey.m_135785_(Registries.f_256858_,
                            new ResourceLocation(t.m_128461_("dim"))),
                    BlockPos.m_122022_(t.m_128454_("center")));
        }
    }

    public GameMode mode = GameMode.TDM;
    public int targetKills = 30;
    /** 개인전 필드 (FFA 전용). */
    @Nullable
    public Region field;
    /** 팀 이름 → 그 팀의 스폰 범위. */
    public final Map<String, Region> teamSpawns = new HashMap<>();
    /** 점령전 승리 점수 / 거점. */
    public int domTargetScore = 150;
    public final List<CapturePoint> points = new ArrayList<>();

    /**
     * Returns the stored instance. On first access it is read through load if saved data exists,
     * or created with defaults otherwise.
     */
    public static GameSettings get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(GameSettings::load, GameSettings::new, NAME);
    }

    private static GameSettings load(CompoundTag tag) {
        GameSettings s = new GameSettings();
        // A missing or unknown mode id falls back to TDM through byId.
        s.mode = GameMode.byId(tag.m_128461_("mode"));
        // Absent keys keep the defaults, 30 kills and 150 points, so saves without them still
        // load.
        if (tag.m_128441_("target")) {
            s.targetKills = tag.m_128451_("target");
        }
        if (tag.m_128441_("field")) {
            s.field = Region.load(tag.m_128469_("field"));
        }
        CompoundTag spawns = tag.m_128469_("spawns");
        for (String key : spawns.m_128431_()) {
            s.teamSpawns.put(key, Region.load(spawns.m_128469_(key)));
        }
        if (tag.m_128441_("domTarget")) {
            s.domTargetScore = tag.m_128451_("domTarget");
        }
        // Type 10 selects compound entries, the form CapturePoint.save writes.
        ListTag pts = tag.m_128437_("points", 10);
        for (int i = 0; i < pts.size(); i++) {
            s.points.add(CapturePoint.load(pts.m_128728_(i)));
        }
        return s;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128359_("mode", mode.id);
        tag.m_128405_("target", targetKills);
        // A null field writes no key, so load leaves it null.
        if (field != null) {
            tag.m_128365_("field", field.save());
        }
        CompoundTag spawns = new CompoundTag();
        teamSpawns.forEach((k, v) -> spawns.m_128365_(k, v.save()));
        tag.m_128365_("spawns", spawns);
        tag.m_128405_("domTarget", domTargetScore);
        ListTag pts = new ListTag();
        for (CapturePoint pt : points) {
            pts.add(pt.save());
        }
        tag.m_128365_("points", pts);
        return tag;
    }
}
