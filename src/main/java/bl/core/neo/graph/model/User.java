/*
 * Carries one user's profile for UserDB: identity, contact, address, birth date, score and map
 * position. The tests expect text fields to be lower-cased. They also expect null fields not to be
 * stored on create and not to be cleared on update.
 */
package bl.core.neo.graph.model;

public class User {

    private int id;
    private String username;
    private String email;
    private String name;
    private String area;
    private String city;
    private String province;
    /**
     * Kept as plain text; nothing here checks its format.
     */
    private String birthDate;
    private String postalCode;
    /**
     * The tests read this back as text, so a score of 7 comes back as "7".
     */
    private int totalScore;
    /**
     * Unlike the text fields, latitude and longitude come back as numbers under the bare keys
     * "latitude" and "longitude", for example 35.7.
     */
    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
