package app.storage;

import com.solmetia.pulsepro.objectbox.FormResponseEntityInfo;
import com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo;
import com.solmetia.pulsepro.objectbox.ProjectDataEntityInfo;
import com.solmetia.pulsepro.objectbox.ProjectMetaEntityInfo;
import com.solmetia.pulsepro.objectbox.ProjectTagEntityInfo;
import com.solmetia.pulsepro.objectbox.QuestionAnswerEntityInfo;

import io.objectbox.c_2;
import io.objectbox.f_2;

/**
 * Builds the schema for six entities. Entity ids run 1, 2, 3, 4, 6 and 7, with 5 unused. The
 * definitions run alphabetically rather than by id.
 */
public class ObjectBoxModel {
    private static void defineFormResponse(f_2 modelBuilder) {
        f_2.a_2 entityBuilder = modelBuilder.c("FormResponse");
        // The pair passed to f repeats the pair of the highest property id below (32,
        // offline_submitted). The two are kept equal.
        entityBuilder.e(1, 4048460364150278366L)
                .f(32, 8963491498787415529L);
        entityBuilder.d(1);
        // Property ids are not in declaration order and skip 2, 21 and 25. Each id appears once
        // among this entity's properties.
        entityBuilder.g("id", 6)
                .d(1, 5507615638919805890L)
                .c(1);
        entityBuilder.g("mission_id", 5)
                .d(27, 7207515194954544740L);
        entityBuilder.g("location_id", 5)
                .d(28, 8596339663015675579L);
        entityBuilder.g("sample_inspection_id", 5)
                .d(29, 3433710532922129003L);
        // user_id uses code 5 and synced uses code 1 in every entity that declares them.
        entityBuilder.g("user_id", 5)
                .d(15, 2965591672086803204L);
        entityBuilder.g("meta", 9)
                .d(3, 1617450646960199211L);
        entityBuilder.g("project_id", 5)
                .d(4, 6513653773476904794L);
        entityBuilder.g("project_name", 9)
                .d(5, 8286271857002233161L);
        entityBuilder.g("application_status", 9)
                .d(6, 2853892999242798516L);
        entityBuilder.g("apply_date", 9)
                .d(7, 8628590049792050661L);
        entityBuilder.g("shop_title", 9)
                .d(8, 8111239170843141678L);
        entityBuilder.g("shop_logo", 9)
                .d(9, 7751979165649959441L);
        entityBuilder.g("instructions", 9)
                .d(10, 599344729675957219L);
        entityBuilder.g("actionGroupResponse", 9)
                .d(13, 779938981851490059L);
        entityBuilder.g("customFieldsResponse", 9)
                .d(31, 5804738173570323173L);
        entityBuilder.g("tagMappingResponse", 9)
                .d(26, 2816089252071935758L);
        entityBuilder.g("show_mail_popup", 1)
                .d(11, 2757397246742563844L);
        entityBuilder.g("is_open_task", 1)
                .d(12, 3353601862326199817L);
        entityBuilder.g("is_sample_inspection", 1)
                .d(22, 6949341232259514192L);
        entityBuilder.g("is_submit", 1)
                .d(14, 4770225317223051079L);
        entityBuilder.g("is_offline_checkin", 1)
                .d(16, 5828153704507839753L);
        entityBuilder.g("latitude", 8)
                .d(17, 4525041235334433032L);
        entityBuilder.g("longitude", 8)
                .d(18, 1652028768941636628L);
        entityBuilder.g("updated_at", 10)
                .d(19, 5463160715177123998L);
        entityBuilder.g("synced_at", 10)
                .d(20, 2085612494685761285L);
        entityBuilder.g("is_past_task", 1)
                .d(23, 6137272020823421012L);
        entityBuilder.g("is_repeated_inspection", 1)
                .d(24, 5498993156140875879L);
        entityBuilder.g("synced", 1)
                .d(30, 1567045643302938548L);
        entityBuilder.g("offline_submitted", 1)
                .d(32, 8963491498787415529L);
        entityBuilder.c();
    }

    private static void defineMissionImages(f_2 modelBuilder) {
        f_2.a_2 entityBuilder = modelBuilder.c("MissionImages");
        // As in FormResponse, f repeats the pair of the highest property, isFailed (9). Property
        // ids here run 1 to 9 without gaps.
        entityBuilder.e(2, 2383042066321351687L)
                .f(9, 2075742071435845451L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6)
                .d(1, 4101304843185563486L)
                .c(1);
        entityBuilder.g("local_path", 9)
                .d(2, 9166160419776822139L);
        entityBuilder.g("url", 9)
                .d(3, 5085737619755371922L);
        entityBuilder.g("synced", 1)
                .d(4, 5298281745718807970L);
        entityBuilder.g("mission_id", 5)
                .d(5, 4323075568224203427L);
        entityBuilder.g("question_id", 5)
                .d(6, 4055807573200087035L);
        entityBuilder.g("timestamp", 9)
                .d(7, 5416427741509312749L);
        entityBuilder.g("mimetype", 9)
                .d(8, 4139832231106318653L);
        entityBuilder.g("isFailed", 1)
                .d(9, 2075742071435845451L);
        entityBuilder.c();
    }

    private static void defineProjectData(f_2 modelBuilder) {
        f_2.a_2 entityBuilder = modelBuilder.c("ProjectData");
        // f repeats syncedTimestamp's pair (20). Property ids skip 2, 3, 4, 6, 10 and 17.
        entityBuilder.e(4, 2178917627353242459L)
                .f(20, 9001764255325091985L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6)
                .d(1, 804889333939524259L)
                .c(1);
        entityBuilder.g("user_id", 5)
                .d(5, 6331791462644036625L);
        entityBuilder.g("project_id", 5)
                .d(7, 7141411891984669176L);
        // Code 30 is also used by answers and parent_question_ids in QuestionAnswer.
        entityBuilder.g("tag_id_arr", 30)
                .d(18, 1748697504582007518L);
        entityBuilder.g("startDate", 9)
                .d(8, 711281877613136141L);
        entityBuilder.g("endDate", 9)
                .d(9, 6210591188009111943L);
        entityBuilder.g("shopLogo", 9)
                .d(11, 4651499188503589452L);
        entityBuilder.g("shopContactDetails", 9)
                .d(12, 6110351543230016921L);
        entityBuilder.g("description", 9)
                .d(13, 8397568533940238326L);
        entityBuilder.g("projectName", 9)
                .d(14, 1382327910474938022L);
        entityBuilder.g("isRepeatedInspection", 1)
                .d(15, 5289620085033277809L)
                .c(2);
        entityBuilder.g("synced", 1)
                .d(16, 36883367906680268L)
                .c(2);
        entityBuilder.g("open_task_json", 9)
                .d(19, 2474478241314858811L);
        entityBuilder.g("syncedTimestamp", 6)
                .d(20, 9001764255325091985L);
        entityBuilder.c();
    }

    private static void defineProjectMeta(f_2 modelBuilder) {
        f_2.a_2 entityBuilder = modelBuilder.c("ProjectMeta");
        // This entity pair (7) is the same pair buildModel passes to d, because 7 is the highest
        // entity id. f repeats property 5's pair.
        entityBuilder.e(7, 3909323483550690724L)
                .f(5, 7230412791163829658L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6)
                .d(1, 4087691745483271623L)
                .c(1);
        entityBuilder.g("user_id", 5)
                .d(2, 4842013073392583701L);
        // Property 4 is declared before property 3. Only the numbers matter, not the order.
        entityBuilder.g("project_id", 5)
                .d(4, 6071784858028879685L);
        entityBuilder.g("meta", 9)
                .d(3, 1807482059488032311L);
        entityBuilder.g("syncedTimestamp", 6)
                .d(5, 7230412791163829658L);
        entityBuilder.c();
    }

    private static void defineProjectTag(f_2 modelBuilder) {
        f_2.a_2 entityBuilder = modelBuilder.c("ProjectTag");
        // f repeats user_id's pair (5). Property ids run 1 to 5.
        entityBuilder.e(6, 5949187609381516626L)
                .f(5, 4605654786293440210L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6)
                .d(1, 2567930565940140420L)
                .c(1);
        entityBuilder.g("tag_id", 5)
                .d(2, 1855886715864681591L);
        entityBuilder.g("tag_name", 9)
                .d(3, 197446955130384754L);
        entityBuilder.g("synced", 1)
                .d(4, 4382904702895024246L)
                .c(2);
        entityBuilder.g("user_id", 5)
                .d(5, 4605654786293440210L);
        entityBuilder.c();
    }

    private static void defineQuestionAnswer(f_2 modelBuilder) {
        f_2.a_2 entityBuilder = modelBuilder.c("QuestionAnswer");
        // f repeats isFilled's pair (12). Property id 4 is unused, and section_id (8) is declared
        // between 3 and 5.
        entityBuilder.e(3, 5211778119435155893L)
                .f(12, 7933526701947405358L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6)
                .d(1, 8203775247278722115L)
                .c(1);
        entityBuilder.g("mission_id", 5)
                .d(2, 2337376418760254622L);
        entityBuilder.g("question_id", 5)
                .d(3, 9115967476274761573L);
        entityBuilder.g("section_id", 5)
                .d(8, 2933104084722138430L);
        entityBuilder.g("question_meta", 9)
                .d(5, 3056720094925760285L);
        entityBuilder.g("answers", 30)
                .d(6, 536606458187490543L);
        entityBuilder.g("parent_question_ids", 30)
                .d(9, 3864983094066626254L);
        entityBuilder.g("visibility", 1)
                .d(7, 2622316637390573187L);
        entityBuilder.g("isCompleted", 1)
                .d(10, 7532224761998957590L);
        entityBuilder.g("isRequired", 1)
                .d(11, 9053190834198114437L);
        entityBuilder.g("isFilled", 1)
                .d(12, 7933526701947405358L);
        entityBuilder.c();
    }

    /**
     * Registers one EntityInfo per entity, in the same alphabetical order that buildModel defines
     * them.
     */
    public static c_2 createStoreBuilder() {
        // buildModel runs on every call, so each builder gets freshly built model bytes.
        c_2 storeBuilder = new c_2(buildModel());
        storeBuilder.f(FormResponseEntityInfo.INSTANCE);
        storeBuilder.f(MissionImagesEntityInfo.INSTANCE);
        storeBuilder.f(ProjectDataEntityInfo.INSTANCE);
        storeBuilder.f(ProjectMetaEntityInfo.INSTANCE);
        storeBuilder.f(ProjectTagEntityInfo.INSTANCE);
        storeBuilder.f(QuestionAnswerEntityInfo.INSTANCE);
        return storeBuilder;
    }

    private static byte[] buildModel() {
        f_2 modelBuilder = new f_2();
        // Equals ProjectMeta's entity pair (7), the highest entity id. An entity with a higher id
        // would need both to change together.
        modelBuilder.d(7, 3909323483550690724L);
        modelBuilder.e(0, 0);
        modelBuilder.f(0, 0);
        defineFormResponse(modelBuilder);
        defineMissionImages(modelBuilder);
        defineProjectData(modelBuilder);
        defineProjectMeta(modelBuilder);
        defineProjectTag(modelBuilder);
        defineQuestionAnswer(modelBuilder);
        return modelBuilder.a();
    }
}
