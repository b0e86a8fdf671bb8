// Stand-in for the Spot backend's database: users, shops and brands, discounts per city, product types, statistics (seeded from seed.json).
package spotserver;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpotState {

    public static class City {
        public String name;
        public double lat;
        public double lon;
    }

    /** A brand (the server's "client"); JSON as BrandItem reads it. */
    public static class Client {
        @SerializedName("company_name")
        public String name;
        @SerializedName("company_logo")
        public String logo;
    }

    public static class Shop {
        public int id;
        public String name;
        public String client;
        public String city;
        public double lat;
        @SerializedName("long")
        public double lon;
        public String phone;
    }

    public static class Product {
        public int id;
        public String name;
        public String img;
        @SerializedName("alternate_names")
        public Map<String, String> alternateNames = new HashMap<>();
        public List<String> tags = new ArrayList<>();
    }

    /** JSON as ProductTypee reads it (products are written with their type and active offer count added). */
    public static class ProductType {
        @SerializedName("productTypeId")
        public int id;
        @SerializedName("productTypeName")
        public String name;
        @SerializedName("product_type_img")
        public String img;
        public int priorityIndex;
        @SerializedName("alternate_names")
        public Map<String, String> alternateNames = new HashMap<>();
        public List<Product> products = new ArrayList<>();
    }

    /** One offer at one shop; JSON as DiscountUserView reads it. */
    public static class Discount {
        @SerializedName("discount_id")
        public int id;
        @SerializedName("offer_id")
        public int offerId;
        public int shopId;
        public String shopName;
        public Date dateFrom;
        public Date dateTo;
        public Date created_at;
        public Date updated_at;
        public float percent;
        @SerializedName("product_name")
        public String productName;
        @SerializedName("product_id")
        public int productId;
        @SerializedName("product_type")
        public String productType;
        public double lat;
        @SerializedName("long")
        public double lon;
        @SerializedName("product_link")
        public String productLink;
        @SerializedName("product_icon")
        public String productIcon;
        public String phone;
        public String owner;
        @SerializedName("company_logo")
        public String companyLogo;
        public String city;

        public boolean isActive(Date now) {
            return !dateFrom.after(now) && dateTo.after(now);
        }
    }

    public static class User {
        public int id;
        public String email;
        public String password;
        public String city = "";
        public String gender = "all";
        @SerializedName("first_name")
        public String firstName = "";
        @SerializedName("last_name")
        public String lastName = "";
        public String birthday = "";
        /** "facebook"/"google"/"instagram" + ":" + access token, for social accounts. */
        public String socialKey;
        public Set<String> tokens = new LinkedHashSet<>();
        public Set<String> favourites = new LinkedHashSet<>();
        public Set<String> wishlist = new LinkedHashSet<>();
        @SerializedName("wishlist_favourites_only")
        public boolean wishlistFavouritesOnly;
        @SerializedName("saved_offers")
        public Set<Integer> savedOffers = new LinkedHashSet<>();
        /** ENG product type names the user gets notifications for. */
        public Set<String> notifications = new LinkedHashSet<>();
        /** FCM registration id -> active. */
        public Map<String, Boolean> devices = new LinkedHashMap<>();
        public List<String> feedback = new ArrayList<>();
    }

    /** An offer as seed.json writes it: one product at one or more shops, times in hours from now. */
    static class SeedOffer {
        @SerializedName("discount_id")
        int id;
        @SerializedName("offer_id")
        int offerId;
        List<Integer> shops = new ArrayList<>();
        String product;
        float percent;
        @SerializedName("from_hours")
        double fromHours;
        @SerializedName("to_hours")
        double toHours;
        @SerializedName("product_link")
        String productLink;
        @SerializedName("product_icon")
        String productIcon;
    }

    static class Seed {
        List<City> cities = new ArrayList<>();
        List<Client> clients = new ArrayList<>();
        List<Shop> shops = new ArrayList<>();
        @SerializedName("product_types")
        List<ProductType> productTypes = new ArrayList<>();
        List<SeedOffer> offers = new ArrayList<>();
        List<User> users = new ArrayList<>();
    }

    public final List<City> cities = new ArrayList<>();
    public final List<Client> clients = new ArrayList<>();
    public final List<Shop> shops = new ArrayList<>();
    public final List<ProductType> productTypes = new ArrayList<>();
    public final List<Discount> discounts = new ArrayList<>();
    /** Users by email. */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Received statistics: offer id -> statistic name -> sum. */
    public final Map<Integer, Map<String, Integer>> statistics = new LinkedHashMap<>();
    /** Issued, not yet used reCAPTCHA tokens. */
    public final Set<String> captchaTokens = new HashSet<>();
    public int nextUserId = 1;

    public User user(String email) {
        return users.get(email);
    }

    public User userByToken(String token) {
        for (User user : users.values()) {
            if (user.tokens.contains(token)) {
                return user;
            }
        }
        return null;
    }

    public Product product(String name) {
        for (ProductType type : productTypes) {
            for (Product product : type.products) {
                if (product.name.equalsIgnoreCase(name)) {
                    return product;
                }
            }
        }
        return null;
    }

    public ProductType typeOf(String productName) {
        for (ProductType type : productTypes) {
            for (Product product : type.products) {
                if (product.name.equalsIgnoreCase(productName)) {
                    return type;
                }
            }
        }
        return null;
    }

    public User addUser(String email, String password) {
        User user = new User();
        user.id = nextUserId++;
        user.email = email;
        user.password = password;
        users.put(email, user);
        return user;
    }

    static SpotState load(Gson gson) {
        Seed seed;
        try (Reader reader = openSeed()) {
            seed = gson.fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        SpotState state = new SpotState();
        state.cities.addAll(seed.cities);
        state.clients.addAll(seed.clients);
        state.shops.addAll(seed.shops);
        state.productTypes.addAll(seed.productTypes);

        long now = System.currentTimeMillis();
        for (SeedOffer offer : seed.offers) {
            ProductType type = state.typeOf(offer.product);
            Product product = state.product(offer.product);
            for (int shopId : offer.shops) {
                Shop shop = null;
                for (Shop s : state.shops) {
                    if (s.id == shopId) {
                        shop = s;
                    }
                }
                Discount d = new Discount();
                d.id = offer.id;
                d.offerId = offer.offerId;
                d.shopId = shop.id;
                d.shopName = shop.name;
                d.dateFrom = new Date(now + (long) (offer.fromHours * 3600000));
                d.dateTo = new Date(now + (long) (offer.toHours * 3600000));
                d.created_at = d.dateFrom;
                d.updated_at = d.dateFrom;
                d.percent = offer.percent;
                d.productName = product.name;
                d.productId = product.id;
                d.productType = type.name;
                d.lat = shop.lat;
                d.lon = shop.lon;
                d.productLink = offer.productLink;
                d.productIcon = offer.productIcon;
                d.phone = shop.phone;
                d.owner = shop.client;
                d.companyLogo = state.discountLogo(shop.client);
                d.city = shop.city;
                state.discounts.add(d);
            }
        }

        for (User user : seed.users) {
            state.users.put(user.email, user);
            state.nextUserId = Math.max(state.nextUserId, user.id + 1);
        }
        return state;
    }

    /** The place of a media file in the data (brand logos, type and product images, offer icons, under media/); -1 if it names none. */
    public int mediaIndex(String path) {
        List<String> media = new ArrayList<>();
        for (Client client : clients) {
            media.add(client.logo);
        }
        for (ProductType type : productTypes) {
            media.add(type.img);
            for (Product product : type.products) {
                media.add(product.img);
            }
        }
        for (Discount discount : discounts) {
            media.add("media/" + discount.productIcon);
        }
        return media.indexOf(path);
    }

    /** DiscountUserView puts "https://offers.example//media/" before its logo, BrandItem only the host: drop the "media/". */
    String discountLogo(String clientName) {
        for (Client client : clients) {
            if (client.name.equals(clientName)) {
                return client.logo.startsWith("media/") ? client.logo.substring(6) : client.logo;
            }
        }
        return "";
    }

    private static Reader openSeed() throws IOException {
        InputStream in = SpotState.class.getResourceAsStream("/spotserver/seed.json");
        if (in == null) {
            in = Files.newInputStream(new File("stubs/spotserver/seed.json").toPath());
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }
}
