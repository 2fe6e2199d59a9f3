#!/bin/sh
# Local start, not part of the program: installs and starts a real WordPress from Debian's packages
# on localhost:8080, set up from inputGotGame/, and serves stubs/site/, the stand-in for the scraped
# game news site, on localhost:8081. Run from the project root as root; running it again is safe.
set -e
cd "$(dirname "$0")/.."
if [ ! -f /usr/share/wordpress/wp-load.php ] || ! command -v mysql >/dev/null || ! php -m | grep -q mysqli; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y wordpress mariadb-server php-cli php-mysql
fi
service mariadb start
mysql -e "CREATE DATABASE IF NOT EXISTS wordpress;
    CREATE USER IF NOT EXISTS wordpress@localhost IDENTIFIED BY 'wordpress';
    GRANT ALL ON wordpress.* TO wordpress@localhost;"
cat > /etc/wordpress/config-localhost.php <<'EOF'
<?php
define('DB_PASSWORD', 'wordpress');
define('WP_ENVIRONMENT_TYPE', 'local');
EOF
php <<'EOF'
<?php
$_SERVER['HTTP_HOST'] = 'localhost:8080';
define('WP_INSTALLING', true);
require '/usr/share/wordpress/wp-load.php';
require ABSPATH . 'wp-admin/includes/upgrade.php';
$url = parse_ini_file('inputGotGame/config.properties', false, INI_SCANNER_RAW)['strUrlWordpress'];
$login = urldecode(parse_url($url, PHP_URL_USER));
if (!is_blog_installed()) {
    wp_install('GotGame local', $login, $login . '@localhost.localdomain', true, '', wp_generate_password());
}
update_option('permalink_structure', '/%postname%/');
foreach (file('inputGotGame/categoryWP.txt', FILE_IGNORE_NEW_LINES | FILE_SKIP_EMPTY_LINES) as $line) {
    list($page, $id) = explode('|spilit|', $line);
    $name = basename($page, '.html');
    $term = term_exists($name, 'category') ?: wp_insert_term($name, 'category');
    if ($term['term_id'] != $id) {
        fwrite(STDERR, "Category $name has id {$term['term_id']}, categoryWP.txt says $id\n");
        exit(1);
    }
}
update_user_meta(get_user_by('login', $login)->ID, '_application_passwords', array(array(
    'uuid' => wp_generate_uuid4(), 'app_id' => '', 'name' => 'gotgame',
    'password' => wp_hash_password(urldecode(parse_url($url, PHP_URL_PASS))),
    'created' => time(), 'last_used' => null, 'last_ip' => null)));
update_site_option('using_application_passwords', true);
EOF
mkdir -p target
for served in 8080:/usr/share/wordpress 8081:stubs/site; do
    port=${served%%:*}
    if ! php -r "exit(@fsockopen('localhost', $port) ? 0 : 1);"; then
        nohup php -S localhost:$port -t "${served#*:}" > target/php-$port.log 2>&1 &
        sleep 1
    fi
done
echo "WordPress at http://localhost:8080, stand-in site at http://localhost:8081"
