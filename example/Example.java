/*
 * Runs the library end to end. It starts a Spring context over the bl.core.neo.graph package and
 * takes the user, product and buy writers from it. It stores one user, two products and three
 * purchases, then prints the user record and that user's bought products. Leaving the try block
 * closes the context, and Spring then runs the graph service's destroy, which closes the graph.
 */
import bl.core.neo.graph.db.BuyDB;
import bl.core.neo.graph.db.ProductDB;
import bl.core.neo.graph.db.UserDB;
import bl.core.neo.graph.model.Buy;
import bl.core.neo.graph.model.Product;
import bl.core.neo.graph.model.User;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class Example {

    public static void main(String[] args) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("bl.core.neo.graph")) {
            UserDB userDB = context.getBean(UserDB.class);
            ProductDB productDB = context.getBean(ProductDB.class);
            BuyDB buyDB = context.getBean(BuyDB.class);

            User user = new User();
            user.setId(1);
            user.setName("Sara");
            user.setLatitude(35.7);
            user.setLongitude(51.4);
            userDB.createUser(user);

            Product book = new Product();
            book.setId(10);
            book.setName("Book");
            book.setPrice(12.5);
            productDB.createProduct(book);

            Product lamp = new Product();
            lamp.setId(11);
            lamp.setName("Lamp");
            lamp.setPrice(30);
            productDB.createProduct(lamp);

            // Product 10 is bought twice, so one user-product pair is written two times.
            // UserJobsTest expects repeated buys of a pair to add their totals on one link.
            for (int productId : new int[]{10, 11, 10}) {
                Buy buy = new Buy();
                buy.setUserId(1);
                buy.setProductId(productId);
                buy.setTotalBuy(1);
                buyDB.createBuy(buy);
            }

            System.out.println(userDB.getUserByUserId(1));
            // Paging arguments are the user id, then an offset of 0, then a limit of 10.
            System.out.println(userDB.getBoughtProducts(1, 0, 10));
        }
    }
}
