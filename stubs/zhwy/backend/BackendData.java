// Stand-in data of the app's REST back end (see BackendServer): the users, their houses, settings
// and door devices, set up in one place.
package zhwy.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendData {

    /**
     * A customer account of the app.
     */
    public static class User {
        public String mobile;
        public String password;
        public String globalId;
        public String nickName;
        public List<String> authModules;
        public List<House> houses = new ArrayList<>();
        public List<DevicePassword> bluetoothPasswords = new ArrayList<>();
        /** speech wake-up, sound, pop-up, float and lock switches ("1" on) */
        public Map<String, String> settings = new LinkedHashMap<>();
        public String clientId;
    }

    /**
     * A house of a user in a property project, with the user's record there.
     */
    public static class House {
        public String id;
        public String type;
        public String houseId;
        public String oemCode;
        public String projectId;
        public String houseNum;
        public String projectName;
        public String buildingId;
        public String guardPassword;
        public int unreadMessages;
        public String userId;
        public String userName;
        public String openId;
        /** name and mobile of each resident */
        public List<String[]> residents = new ArrayList<>();
    }

    public static class DevicePassword {
        public String deviceSn;
        public String password;

        DevicePassword(String deviceSn, String password) {
            this.deviceSn = deviceSn;
            this.password = password;
        }
    }

    /**
     * The latest release of an app package; an apkPath starting with "/" is on this server.
     */
    public static class Release {
        public int versionCode;
        public String apkPath;

        public Release(int versionCode, String apkPath) {
            this.versionCode = versionCode;
            this.apkPath = apkPath;
        }
    }

    public final Map<String, User> usersByMobile = new LinkedHashMap<>();
    public final Map<String, Release> releases = new LinkedHashMap<>();
    /** files to download by path, e.g. offline H5 packages (a release's apkPath may be such a path) */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** last reported "longitude,latitude" per mobile */
    public final Map<String, String> locations = new LinkedHashMap<>();
    /** EZVIZ access token per camera */
    public final Map<String, String> cameraTokens = new LinkedHashMap<>();
    /** the property staff's ids by their customers' global ids */
    public final Map<String, String> staffIds = new LinkedHashMap<>();
    /** the doors an administrator opened, as "deviceSn by staffId at openTime" */
    public final List<String> administratorOpenings = new ArrayList<>();

    /**
     * Two users: 13800000001 / 123456 with a house and door devices, 13800000002 / 654321 without
     * a house, a property staff member.
     */
    public static BackendData sample() {
        BackendData data = new BackendData();

        User zhang = user("13800000001", "123456", "cust-001", "张三", "property", "LianYa");
        House house = new House();
        house.id = "h-001";
        house.type = "1";
        house.houseId = "house-101";
        house.oemCode = "shunkangda";
        house.projectId = "p-01";
        house.houseNum = "1-101";
        house.projectName = "阳光花园";
        house.buildingId = "b-1";
        house.guardPassword = "246810";
        house.unreadMessages = 3;
        house.userId = "u-001";
        house.userName = "张三";
        house.openId = "open-001";
        house.residents.add(new String[]{"张三", "13800000001"});
        house.residents.add(new String[]{"张小红", "13800000003"});
        zhang.houses.add(house);
        zhang.bluetoothPasswords.add(new DevicePassword("SN-GATE-1", "1111"));
        zhang.bluetoothPasswords.add(new DevicePassword("SN-GATE-2", "2222"));
        zhang.settings.put("wakeUp", "1");
        data.usersByMobile.put(zhang.mobile, zhang);

        User li = user("13800000002", "654321", "cust-002", "李四");
        li.settings.put("wakeUp", "0");
        data.usersByMobile.put(li.mobile, li);

        data.cameraTokens.put("cam-01", "token-cam-01");
        data.staffIds.put("cust-002", "staff-002");
        data.releases.put("com.midelia.zhwy", new Release(200, "https://download.example/zhwy-2.0.0.apk"));
        return data;
    }

    private static User user(String mobile, String password, String globalId, String nickName, String... authModules) {
        User user = new User();
        user.mobile = mobile;
        user.password = password;
        user.globalId = globalId;
        user.nickName = nickName;
        user.authModules = new ArrayList<>(Arrays.asList(authModules));
        for (String key : new String[]{"sound", "popFlag", "floatFlag", "lockFlag"}) {
            user.settings.put(key, "1");
        }
        return user;
    }

    public User userByGlobalId(String globalId) {
        for (User user : usersByMobile.values()) {
            if (user.globalId.equals(globalId)) {
                return user;
            }
        }
        return null;
    }

    public House house(String houseRecordId) {
        for (User user : usersByMobile.values()) {
            for (House house : user.houses) {
                if (house.id.equals(houseRecordId)) {
                    return house;
                }
            }
        }
        return null;
    }

    public House house(String projectId, String houseNum) {
        for (User user : usersByMobile.values()) {
            for (House house : user.houses) {
                if (house.projectId.equals(projectId) && house.houseNum.equals(houseNum)) {
                    return house;
                }
            }
        }
        return null;
    }

    public User owner(House house) {
        for (User user : usersByMobile.values()) {
            if (user.houses.contains(house)) {
                return user;
            }
        }
        return null;
    }
}
