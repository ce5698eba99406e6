package ia.recipes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the minecraft_lang_overwrite entries of the content files, per language, and builds the
 * minecraft/lang/<lang>.json files of the pack from them.
 */
public class MinecraftLangOverwrites {
    /** Every language of the game, what "ALL" in a content file stands for. */
    public static final List allLanguages = Arrays.asList(("af_za ar_sa ast_es az_az ba_ru bar be_by bg_bg br_fr brb bs_ba ca_es cs_cz cy_gb da_dk "
            + "de_at de_ch de_de el_gr en_au en_ca en_gb en_nz en_pt en_ud en_us enp enws eo_uy es_ar es_cl es_ec es_es es_mx es_uy es_ve esan "
            + "et_ee eu_es fa_ir fi_fi fil_ph fo_fo fr_ca fr_fr fra_de fur_it fy_nl ga_ie gd_gb gl_es haw_us he_il hi_in hr_hr hu_hu hy_am id_id "
            + "ig_ng io_en is_is isv it_it ja_jp jbo_en ka_ge kk_kz kn_in ko_kr ksh kw_gb la_la lb_lu li_li lmo lol_us lt_lt lv_lv lzh mk_mk "
            + "mn_mn ms_my mt_mt nah nds_de nl_be nl_nl nn_no no_no oc_fr ovd pl_pl pt_br pt_pt qya_aa ro_ro rpr ru_ru ry_ua sah_sah se_no "
            + "sk_sk sl_si so_so sq_al sr_cs sr_sp sv_se sxu szl ta_in th_th tl_ph tlh_aa tok tr_tr tt_ru uk_ua val_es vec_it vi_vn yi_de "
            + "yo_ng zh_cn zh_hk zh_tw zlm_arab").split(" "));

    private final Map<String, Map<String, String>> entries = new LinkedHashMap<>();

    /**
     * A later entry for the same key of the same language replaces the earlier one.
     */
    public void addEntry(String lang, String key, String text) {
        entries.computeIfAbsent(lang, k -> new LinkedHashMap<>()).put(key, text);
    }

    /**
     * Returns lang name -> JSON text: the lang files of the packs merged, with the entries on top.
     */
    public HashMap build() {
        HashMap<String, String> files = new HashMap<>();
        entries.forEach((lang, lines) -> {
            LangFile file = new LangFile(lang);
            lines.forEach(file::addTranslation);
            files.put(lang, file.toJson());
        });
        return files;
    }

    public void clear() {
        entries.clear();
    }
}
