package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the API stand-in (see StubServer): the lists that the hospital and department pickers
 * show. Table areas: AreaId, AreaName, ParentId ("0" for a province). Table hospitals:
 * HospitalId, HospitalName, ProvinceId, CityId, DistrictId, HospitalStatus (1 reviewed, 0 typed in
 * by a doctor). Table departments: DepartmentId, DepartmentName, ParentId ("0" at the top, "" for
 * one typed in by a doctor, which no list shows).
 */
public final class AreaHandlers {
    static final String TOP = "0";

    private AreaHandlers() {
    }

    public static Object getProvinceList(Request request) {
        return request.data.where("areas", "ParentId", TOP);
    }

    /** The path names the province or city. */
    public static Object getChildAreaListByParentId(Request request) {
        return request.data.where("areas", "ParentId", request.arg(0));
    }

    public static final class Common {
        private Common() {
        }

        /** Body cityId, districtId, HospitalStatus (-1 for any): ReturnData.Hospitals. */
        public static Object queryHospitalList(Request request) {
            int status = request.integer("HospitalStatus", -1);
            JsonArray hospitals = new JsonArray();
            for (JsonObject hospital : request.data.table("hospitals")) {
                if (matches(request.str("cityId"), hospital.get("CityId").getAsString())
                        && matches(request.str("districtId"), hospital.get("DistrictId").getAsString())
                        && (status == -1 || status == hospital.get("HospitalStatus").getAsInt())) {
                    hospitals.add(hospital);
                }
            }
            JsonObject result = new JsonObject();
            result.add("Hospitals", hospitals);
            return result;
        }

        private static boolean matches(String wanted, String value) {
            return wanted.isEmpty() || wanted.equals(value);
        }
    }

    public static final class ProfessionalDepartment {
        private ProfessionalDepartment() {
        }

        public static Object getProfessionalDepartmentsList(Request request) {
            return request.data.where("departments", "ParentId", TOP);
        }

        /** The path names the first-level department. */
        public static Object getProfessionalDepartmentsItemListByParentId(Request request) {
            return request.data.where("departments", "ParentId", request.arg(0));
        }
    }
}
