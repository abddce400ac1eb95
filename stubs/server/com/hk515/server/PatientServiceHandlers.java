package com.hk515.server;

import com.google.gson.JsonObject;

/**
 * Part of the API stand-in (see StubServer): the patient-service settings of the signed-in doctor
 * (controller DoctorConfig). Table serviceConfigs: DoctorUserId, OpenService,
 * FreeConsultationsLimited (-1 unlimited), OpenConsultationPerService, PriceForOneTimeService,
 * OpenMonthlyService, PriceForMonthlyService; a doctor without a row has everything off. Table
 * freeConsultationOptions: Value and Description of each free question count offered.
 */
public final class PatientServiceHandlers {
    static final String CONFIGS = "serviceConfigs";
    static final String OPTIONS = "freeConsultationOptions";

    private PatientServiceHandlers() {
    }

    static JsonObject config(Request request) {
        String userId = request.user().get("UserId").getAsString();
        JsonObject config = request.data.find(CONFIGS, "DoctorUserId", userId);
        if (config == null) {
            config = new JsonObject();
            config.addProperty("DoctorUserId", userId);
            config.addProperty("OpenService", false);
            config.addProperty("FreeConsultationsLimited", 3);
            config.addProperty("OpenConsultationPerService", false);
            config.addProperty("PriceForOneTimeService", "19");
            config.addProperty("OpenMonthlyService", false);
            config.addProperty("PriceForMonthlyService", "199");
            request.data.insert(CONFIGS, config);
        }
        return config;
    }

    /** A price of whole yuan from 1 to max, as the app's price screens allow. */
    static String price(Request request, int max) {
        String value = request.str("Value").trim();
        if (!value.matches("\\d{1,4}") || Integer.parseInt(value) < 1 || Integer.parseInt(value) > max) {
            throw Request.fail("价格必须在1-" + max + "之间");
        }
        return String.valueOf(Integer.parseInt(value));
    }

    /** The controller DoctorConfig. */
    public static final class DoctorConfig {
        private DoctorConfig() {
        }

        public static Object getPatientServicesConfig(Request request) {
            return config(request);
        }

        public static Object queryFreeConsultationsLimitedList(Request request) {
            request.user();
            return request.data.table(OPTIONS);
        }

        /**
         * Body ConfigType (1 the service with its free question count, 2 per consultation, 3
         * monthly), IsOpen, Value (the count for 1, else the price); answers the settings.
         */
        public static Object updatePatientServicesConfig(Request request) {
            JsonObject config = config(request);
            boolean open = Boolean.parseBoolean(request.str("IsOpen"));
            switch (request.integer("ConfigType", 0)) {
                case 1:
                    if (request.data.find(OPTIONS, "Value", request.str("Value").trim()) == null) {
                        throw Request.fail("请选择免费提问次数");
                    }
                    config.addProperty("OpenService", open);
                    config.addProperty("FreeConsultationsLimited", Integer.parseInt(request.str("Value").trim()));
                    break;
                case 2:
                    config.addProperty("PriceForOneTimeService", open ? price(request, 999)
                            : config.get("PriceForOneTimeService").getAsString());
                    config.addProperty("OpenConsultationPerService", open);
                    break;
                case 3:
                    config.addProperty("PriceForMonthlyService", open ? price(request, 1999)
                            : config.get("PriceForMonthlyService").getAsString());
                    config.addProperty("OpenMonthlyService", open);
                    break;
                default:
                    throw Request.fail("设置类型不正确");
            }
            return config;
        }
    }
}
