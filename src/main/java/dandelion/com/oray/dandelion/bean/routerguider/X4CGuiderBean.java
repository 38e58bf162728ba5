package dandelion.com.oray.dandelion.bean.routerguider;

/**
 * X4C 路由器的引导（kind 2）
 */
public class X4CGuiderBean extends BindRouterGuiderBean {
}
