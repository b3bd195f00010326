/*
 * Describes an ObjectBox schema of six entities in code and hands it to a store builder.
 * buildModel sets the model-wide last entity, index and relation pairs, then calls one define
 * method per entity. Each define method opens its entity, sets the entity's id pair and last
 * property pair, adds typed properties with their own id pairs, and closes the entity with
 * entityDone. The finished model comes back as bytes. createStoreBuilder wraps those bytes in a
 * BoxStoreBuilder and registers the EntityInfo for each of the six entities. ObjectBox identifies
 * stored entities and properties by these id pairs, so a change keeps existing pairs as they are.
 */
package app.storage;

import com.solmetia.pulsepro.objectbox.FormResponseEntityInfo;
import com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo;
import com.solmetia.pulsepro.objectbox.ProjectDataEntityInfo;
import com.solmetia.pulsepro.objectbox.ProjectMetaEntityInfo;
import com.solmetia.pulsepro.objectbox.ProjectTagEntityInfo;
import com.solmetia.pulsepro.objectbox.QuestionAnswerEntityInfo;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

public class ObjectBoxModel {
    /**
     * Adds the FormResponse entity with 29 properties. They are not declared in id order, and ids
     * 2, 21 and 25 are absent, so a property's position here says nothing about its id.
     */
    private static void defineFormResponse(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FormResponse");
        // The pair passed to lastPropertyId repeats the pair of the highest property id below (32,
        // offline_submitted). The two are kept equal.
        entityBuilder.id(1, 4048460364150278366L)
                .lastPropertyId(32, 8963491498787415529L);
        // USE_NO_ARG_CONSTRUCTOR makes ObjectBox create each object through the class's
        // no-argument constructor and then fill its fields, so the entity class needs such a
        // constructor; every entity in this model sets the flag.
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // The Long property flagged ID holds each object's ObjectBox id; every entity here
        // declares one, always named id and always with property id 1.
        entityBuilder.property("id", PropertyType.Long)
                .id(1, 5507615638919805890L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("mission_id", PropertyType.Int)
                .id(27, 7207515194954544740L);
        entityBuilder.property("location_id", PropertyType.Int)
                .id(28, 8596339663015675579L);
        entityBuilder.property("sample_inspection_id", PropertyType.Int)
                .id(29, 3433710532922129003L);
        // user_id is Int and synced is Bool in every entity that declares them.
        entityBuilder.property("user_id", PropertyType.Int)
                .id(15, 2965591672086803204L);
        entityBuilder.property("meta", PropertyType.String)
                .id(3, 1617450646960199211L);
        entityBuilder.property("project_id", PropertyType.Int)
                .id(4, 6513653773476904794L);
        entityBuilder.property("project_name", PropertyType.String)
                .id(5, 8286271857002233161L);
        entityBuilder.property("application_status", PropertyType.String)
                .id(6, 2853892999242798516L);
        entityBuilder.property("apply_date", PropertyType.String)
                .id(7, 8628590049792050661L);
        entityBuilder.property("shop_title", PropertyType.String)
                .id(8, 8111239170843141678L);
        entityBuilder.property("shop_logo", PropertyType.String)
                .id(9, 7751979165649959441L);
        entityBuilder.property("instructions", PropertyType.String)
                .id(10, 599344729675957219L);
        // actionGroupResponse, customFieldsResponse and tagMappingResponse are single String
        // properties, so any nested structure exists only inside the string.
        entityBuilder.property("actionGroupResponse", PropertyType.String)
                .id(13, 779938981851490059L);
        entityBuilder.property("customFieldsResponse", PropertyType.String)
                .id(31, 5804738173570323173L);
        entityBuilder.property("tagMappingResponse", PropertyType.String)
                .id(26, 2816089252071935758L);
        entityBuilder.property("show_mail_popup", PropertyType.Bool)
                .id(11, 2757397246742563844L);
        entityBuilder.property("is_open_task", PropertyType.Bool)
                .id(12, 3353601862326199817L);
        entityBuilder.property("is_sample_inspection", PropertyType.Bool)
                .id(22, 6949341232259514192L);
        entityBuilder.property("is_submit", PropertyType.Bool)
                .id(14, 4770225317223051079L);
        entityBuilder.property("is_offline_checkin", PropertyType.Bool)
                .id(16, 5828153704507839753L);
        // latitude and longitude are the only Double properties in the whole model.
        entityBuilder.property("latitude", PropertyType.Double)
                .id(17, 4525041235334433032L);
        entityBuilder.property("longitude", PropertyType.Double)
                .id(18, 1652028768941636628L);
        // updated_at and synced_at use PropertyType.Date, which ObjectBox keeps as epoch
        // milliseconds in a long; ProjectData and ProjectMeta keep their sync time as a Long
        // syncedTimestamp instead.
        entityBuilder.property("updated_at", PropertyType.Date)
                .id(19, 5463160715177123998L);
        entityBuilder.property("synced_at", PropertyType.Date)
                .id(20, 2085612494685761285L);
        entityBuilder.property("is_past_task", PropertyType.Bool)
                .id(23, 6137272020823421012L);
        entityBuilder.property("is_repeated_inspection", PropertyType.Bool)
                .id(24, 5498993156140875879L);
        entityBuilder.property("synced", PropertyType.Bool)
                .id(30, 1567045643302938548L);
        entityBuilder.property("offline_submitted", PropertyType.Bool)
                .id(32, 8963491498787415529L);
        // entityDone closes FormResponse in the builder; buildModel starts the next entity only
        // after this method returns.
        entityBuilder.entityDone();
    }

    /**
     * Adds the MissionImages entity: nine properties, each with an id equal to its position in the
     * declaration list.
     */
    private static void defineMissionImages(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MissionImages");
        // As in FormResponse, lastPropertyId repeats the pair of the highest property, isFailed (9). Property
        // ids here run 1 to 9 without gaps.
        entityBuilder.id(2, 2383042066321351687L)
                .lastPropertyId(9, 2075742071435845451L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long)
                .id(1, 4101304843185563486L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("local_path", PropertyType.String)
                .id(2, 9166160419776822139L);
        entityBuilder.property("url", PropertyType.String)
                .id(3, 5085737619755371922L);
        // Without NON_PRIMITIVE_TYPE this synced maps to a primitive boolean field, unlike synced
        // in ProjectData and ProjectTag.
        entityBuilder.property("synced", PropertyType.Bool)
                .id(4, 5298281745718807970L);
        entityBuilder.property("mission_id", PropertyType.Int)
                .id(5, 4323075568224203427L);
        entityBuilder.property("question_id", PropertyType.Int)
                .id(6, 4055807573200087035L);
        // timestamp is a String here, unlike the Date and Long time properties of the other
        // entities.
        entityBuilder.property("timestamp", PropertyType.String)
                .id(7, 5416427741509312749L);
        entityBuilder.property("mimetype", PropertyType.String)
                .id(8, 4139832231106318653L);
        entityBuilder.property("isFailed", PropertyType.Bool)
                .id(9, 2075742071435845451L);
        entityBuilder.entityDone();
    }

    /**
     * Adds the ProjectData entity with 14 properties, declared out of id order; for example,
     * tag_id_arr (id 18) comes fourth.
     */
    private static void defineProjectData(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ProjectData");
        // lastPropertyId repeats syncedTimestamp's pair (20). Property ids skip 2, 3, 4, 6, 10 and 17.
        entityBuilder.id(4, 2178917627353242459L)
                .lastPropertyId(20, 9001764255325091985L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long)
                .id(1, 804889333939524259L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("user_id", PropertyType.Int)
                .id(5, 6331791462644036625L);
        entityBuilder.property("project_id", PropertyType.Int)
                .id(7, 7141411891984669176L);
        // StringVector is also used by answers and parent_question_ids in QuestionAnswer.
        entityBuilder.property("tag_id_arr", PropertyType.StringVector)
                .id(18, 1748697504582007518L);
        // startDate and endDate are String properties rather than Date, so any date format lives
        // inside the string.
        entityBuilder.property("startDate", PropertyType.String)
                .id(8, 711281877613136141L);
        entityBuilder.property("endDate", PropertyType.String)
                .id(9, 6210591188009111943L);
        entityBuilder.property("shopLogo", PropertyType.String)
                .id(11, 4651499188503589452L);
        entityBuilder.property("shopContactDetails", PropertyType.String)
                .id(12, 6110351543230016921L);
        entityBuilder.property("description", PropertyType.String)
                .id(13, 8397568533940238326L);
        entityBuilder.property("projectName", PropertyType.String)
                .id(14, 1382327910474938022L);
        // NON_PRIMITIVE_TYPE marks the Java field as a wrapper such as Boolean, so null can be
        // stored; FormResponse's is_repeated_inspection and synced lack the flag.
        entityBuilder.property("isRepeatedInspection", PropertyType.Bool)
                .id(15, 5289620085033277809L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("synced", PropertyType.Bool)
                .id(16, 36883367906680268L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("open_task_json", PropertyType.String)
                .id(19, 2474478241314858811L);
        // syncedTimestamp is a plain 64-bit Long rather than a Date property.
        entityBuilder.property("syncedTimestamp", PropertyType.Long)
                .id(20, 9001764255325091985L);
        entityBuilder.entityDone();
    }

    /**
     * Adds ProjectMeta with five properties; project_id (id 4) is declared before meta (id 3).
     */
    private static void defineProjectMeta(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ProjectMeta");
        // This entity pair (7) is the same pair buildModel passes to lastEntityId, because 7 is the highest
        // entity id. lastPropertyId repeats property 5's pair.
        entityBuilder.id(7, 3909323483550690724L)
                .lastPropertyId(5, 7230412791163829658L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long)
                .id(1, 4087691745483271623L)
                .flags(PropertyFlags.ID);
        // user_id and project_id share names and Int type with the same properties in FormResponse
        // and ProjectData, but each entity has its own id pairs for them.
        entityBuilder.property("user_id", PropertyType.Int)
                .id(2, 4842013073392583701L);
        entityBuilder.property("project_id", PropertyType.Int)
                .id(4, 6071784858028879685L);
        entityBuilder.property("meta", PropertyType.String)
                .id(3, 1807482059488032311L);
        entityBuilder.property("syncedTimestamp", PropertyType.Long)
                .id(5, 7230412791163829658L);
        entityBuilder.entityDone();
    }

    /**
     * Adds the ProjectTag entity, registered as entity id 6, with an Int tag_id beside the String
     * tag_name.
     */
    private static void defineProjectTag(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ProjectTag");
        // lastPropertyId repeats user_id's pair (5). Property ids run 1 to 5.
        entityBuilder.id(6, 5949187609381516626L)
                .lastPropertyId(5, 4605654786293440210L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long)
                .id(1, 2567930565940140420L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("tag_id", PropertyType.Int)
                .id(2, 1855886715864681591L);
        entityBuilder.property("tag_name", PropertyType.String)
                .id(3, 197446955130384754L);
        // This synced is the third NON_PRIMITIVE_TYPE Bool in the model, after the two in
        // ProjectData.
        entityBuilder.property("synced", PropertyType.Bool)
                .id(4, 4382904702895024246L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("user_id", PropertyType.Int)
                .id(5, 4605654786293440210L);
        entityBuilder.entityDone();
    }

    /**
     * Adds QuestionAnswer, registered as entity id 3, with 11 properties.
     */
    private static void defineQuestionAnswer(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("QuestionAnswer");
        // lastPropertyId repeats isFilled's pair (12). Property id 4 is unused, and section_id (8) is declared
        // between 3 and 5.
        entityBuilder.id(3, 5211778119435155893L)
                .lastPropertyId(12, 7933526701947405358L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long)
                .id(1, 8203775247278722115L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("mission_id", PropertyType.Int)
                .id(2, 2337376418760254622L);
        entityBuilder.property("question_id", PropertyType.Int)
                .id(3, 9115967476274761573L);
        entityBuilder.property("section_id", PropertyType.Int)
                .id(8, 2933104084722138430L);
        entityBuilder.property("question_meta", PropertyType.String)
                .id(5, 3056720094925760285L);
        // answers and parent_question_ids each hold a list of strings in one property; parent ids
        // are strings here, even though question_id itself is an Int.
        entityBuilder.property("answers", PropertyType.StringVector)
                .id(6, 536606458187490543L);
        entityBuilder.property("parent_question_ids", PropertyType.StringVector)
                .id(9, 3864983094066626254L);
        // visibility, isCompleted, isRequired and isFilled carry no NON_PRIMITIVE_TYPE flag, so
        // they map to primitive booleans.
        entityBuilder.property("visibility", PropertyType.Bool)
                .id(7, 2622316637390573187L);
        entityBuilder.property("isCompleted", PropertyType.Bool)
                .id(10, 7532224761998957590L);
        entityBuilder.property("isRequired", PropertyType.Bool)
                .id(11, 9053190834198114437L);
        entityBuilder.property("isFilled", PropertyType.Bool)
                .id(12, 7933526701947405358L);
        entityBuilder.entityDone();
    }

    /**
     * Returns an unbuilt BoxStoreBuilder; the caller adds settings such as the Android context and
     * calls build, as ObjectBoxManager.initialize does. It registers one EntityInfo for each of
     * the six entities that buildModel defines, in the same order.
     */
    public static BoxStoreBuilder createStoreBuilder() {
        BoxStoreBuilder storeBuilder = new BoxStoreBuilder(buildModel());
        storeBuilder.entity(FormResponseEntityInfo.INSTANCE);
        storeBuilder.entity(MissionImagesEntityInfo.INSTANCE);
        storeBuilder.entity(ProjectDataEntityInfo.INSTANCE);
        storeBuilder.entity(ProjectMetaEntityInfo.INSTANCE);
        storeBuilder.entity(ProjectTagEntityInfo.INSTANCE);
        storeBuilder.entity(QuestionAnswerEntityInfo.INSTANCE);
        return storeBuilder;
    }

    private static byte[] buildModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Entity ids in use are 1, 2, 3, 4, 6 and 7, so 7 is the highest; id 5 belongs to no
        // entity.
        modelBuilder.lastEntityId(7, 3909323483550690724L);
        // No property in the model carries an index flag and no entity declares a relation, so the
        // last index and relation pairs are both zero.
        modelBuilder.lastIndexId(0, 0);
        modelBuilder.lastRelationId(0, 0);
        defineFormResponse(modelBuilder);
        defineMissionImages(modelBuilder);
        defineProjectData(modelBuilder);
        defineProjectMeta(modelBuilder);
        defineProjectTag(modelBuilder);
        defineQuestionAnswer(modelBuilder);
        // build turns the finished model into the byte array that the BoxStoreBuilder constructor
        // takes.
        return modelBuilder.build();
    }
}
